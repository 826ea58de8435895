// Stand-in for androidx constraintlayout core BasicMeasure.Measurer (renamed constraint.Measurer in
// this tree): measures one widget into a Measurement.
package constraint;

import layout.Widget;

import measure.Measurement;

public interface Measurer {

	void measure(Widget widget, Measurement measurement);
}
