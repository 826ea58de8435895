// Stand-in for ConstraintLayout.LayoutParams (renamed as constraint.LayoutParams in this tree): the
// margins plus the constraint values that ConstraintSet.applyTo and GuidelineView write. -1 marks an
// unset anchor or guide value.
package constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class LayoutParams extends ViewGroup.MarginLayoutParams {

	public int leftToLeft = -1;
	public int leftToRight = -1;
	public int rightToLeft = -1;
	public int rightToRight = -1;
	public int topToTop = -1;
	public int topToBottom = -1;
	public int bottomToTop = -1;
	public int bottomToBottom = -1;
	public int baselineToBaseline = -1;
	public int startToEnd = -1;
	public int startToStart = -1;
	public int endToStart = -1;
	public int endToEnd = -1;
	public int goneStartMargin = -1;
	public int goneEndMargin = -1;
	public int goneTopMargin = -1;
	public int goneBottomMargin = -1;
	public float horizontalBias = 0.5f;
	public float verticalBias = 0.5f;
	public int circleConstraint = -1;
	public int circleRadius;
	public float circleAngle;
	public String dimensionRatio;
	public int editorAbsoluteX = -1;
	public int editorAbsoluteY = -1;
	public float verticalWeight = -1.0f;
	public float horizontalWeight = -1.0f;
	public int verticalChainStyle;
	public int horizontalChainStyle;
	public boolean constrainedWidth;
	public boolean constrainedHeight;
	public int matchConstraintDefaultWidth;
	public int matchConstraintDefaultHeight;
	public int matchConstraintMaxWidth;
	public int matchConstraintMaxHeight;
	public int matchConstraintMinWidth;
	public int matchConstraintMinHeight;
	public float matchConstraintPercentWidth = 1.0f;
	public float matchConstraintPercentHeight = 1.0f;
	public int orientation = -1;
	public float guidePercent = -1.0f;
	public int guideBegin = -1;
	public int guideEnd = -1;
	public String constraintTag;

	public LayoutParams(int width, int height) {
		super(width, height);
	}

	public LayoutParams(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LayoutParams(ViewGroup.LayoutParams source) {
		super(source);
	}

	/**
	 * Called once all values are copied in. This stand-in lays children out without a constraint
	 * solver, so it derives nothing from them.
	 */
	public void validate() {
	}
}
