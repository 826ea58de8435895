// Stand-in for androidx constraintlayout core ConstraintWidget (named layout.Widget in this tree, the
// base of layout.WidgetContainer): a widget's size, minimum size, baseline and match rules as the
// measuring code reads and writes them.
package layout;

public class Widget {

	// Horizontal and vertical behaviour: 1 fixed, 3 match constraint.
	public final int[] dimensionBehaviors = new int[2];

	// Horizontal and vertical match-constraint default: 4 when resolved by the ratio.
	public final int[] matchConstraintDefaults = new int[2];

	public float dimensionRatio;

	public int minWidth, minHeight;

	public boolean hasBaseline;

	public int baselineDistance;

	private int width, height;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	// A size below the minimum is raised to it.
	public void setWidth(int width) {
		this.width = Math.max(width, minWidth);
	}

	public void setHeight(int height) {
		this.height = Math.max(height, minHeight);
	}
}
