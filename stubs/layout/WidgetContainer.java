// Stand-in for androidx constraintlayout core ConstraintWidgetContainer (renamed WidgetContainer in
// this tree): the root widget that lays out its children.
package layout;

public class WidgetContainer extends Widget {

	// This stand-in has no solver: the sizes set on the widgets stand as the result.
	public void layout() {
	}
}
