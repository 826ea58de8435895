// Stand-in for androidx constraintlayout core BasicMeasure.Measure (renamed Measurement in this
// tree): what is asked of a Measurer and what it answers.
package measure;

public final class Measurement {

	public int horizontalBehavior, verticalBehavior;

	public int horizontalDimension, verticalDimension;

	public boolean useCurrentDimensions;

	public int measuredWidth, measuredHeight;

	public boolean measuredHasBaseline;

	public int measuredBaseline;

	public boolean measuredNeedsSolverPass;
}
