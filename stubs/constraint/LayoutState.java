// Stand-in for ConstraintSet.Layout (renamed as constraint.LayoutState in this tree): the layout
// values of one constrained view. load reads a Layout element; only the framework attributes among
// them (size, margins, orientation) have ids in this build, the library's anchor attributes do not.
package constraint;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class LayoutState {

	/** Sorted framework attribute ids, as obtainStyledAttributes expects. */
	private static final int[] ATTRS = {android.R.attr.orientation, android.R.attr.layout_width,
			android.R.attr.layout_height, android.R.attr.layout_marginLeft, android.R.attr.layout_marginTop,
			android.R.attr.layout_marginRight, android.R.attr.layout_marginBottom,
			android.R.attr.layout_marginStart, android.R.attr.layout_marginEnd};

	public boolean isGuideline;
	public int width;
	public int height;
	public int guideBegin;
	public int guideEnd;
	public float guidePercent;
	/**
	 * These anchors start at 0 in this stub, unlike ConstraintSet.Layout, which starts them at
	 * UNSET (-1), so an anchor that was never set does not read as -1 here.
	 */
	public int leftToLeft;
	public int leftToRight;
	public int rightToLeft;
	public int rightToRight;
	public int topToTop;
	public int topToBottom;
	public int bottomToTop;
	public int bottomToBottom;
	public int baselineToBaseline;
	public int startToEnd;
	public int startToStart;
	public int endToStart;
	public int endToEnd;
	/**
	 * Both biases start at 0 here, whereas the library starts them at 0.5, centred.
	 */
	public float horizontalBias;
	public float verticalBias;
	public String dimensionRatio;
	public int circleConstraint;
	public int circleRadius;
	public float circleAngle;
	public int editorAbsoluteX;
	public int editorAbsoluteY;
	public int orientation;
	public int leftMargin;
	public int rightMargin;
	public int topMargin;
	public int bottomMargin;
	public int endMargin;
	public int startMargin;
	public int goneLeftMargin;
	public int goneTopMargin;
	public int goneRightMargin;
	public int goneBottomMargin;
	public int goneEndMargin;
	public int goneStartMargin;
	public float verticalWeight;
	public float horizontalWeight;
	public int horizontalChainStyle;
	public int verticalChainStyle;
	public int widthDefault;
	public int heightDefault;
	public int widthMax;
	public int heightMax;
	public int widthMin;
	public int heightMin;
	public float widthPercent;
	public float heightPercent;
	public int barrierDirection;
	public int barrierMargin;
	public int helperType;
	public boolean constrainedWidth;
	public boolean constrainedHeight;
	public boolean barrierAllowsGoneWidgets;
	public String constraintTag;
	public int[] referenceIds;
	public String referenceIdString;

	public void load(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, ATTRS);
		orientation = array.getInt(0, orientation);
		width = array.getLayoutDimension(1, width);
		height = array.getLayoutDimension(2, height);
		leftMargin = array.getDimensionPixelSize(3, leftMargin);
		topMargin = array.getDimensionPixelSize(4, topMargin);
		rightMargin = array.getDimensionPixelSize(5, rightMargin);
		bottomMargin = array.getDimensionPixelSize(6, bottomMargin);
		startMargin = array.getDimensionPixelSize(7, startMargin);
		endMargin = array.getDimensionPixelSize(8, endMargin);
		array.recycle();
	}
}
