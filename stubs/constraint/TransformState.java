// Stand-in for ConstraintSet.Transform (renamed as constraint.TransformState in this tree): rotation,
// scale, pivot, translation and elevation of one constrained view, loaded from a Transform element.
package constraint;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class TransformState {

	/** Sorted framework attribute ids, as obtainStyledAttributes expects. */
	private static final int[] ATTRS = {android.R.attr.transformPivotX, android.R.attr.transformPivotY,
			android.R.attr.translationX, android.R.attr.translationY, android.R.attr.scaleX,
			android.R.attr.scaleY, android.R.attr.rotation, android.R.attr.rotationX, android.R.attr.rotationY,
			android.R.attr.translationZ, android.R.attr.elevation};

	public float rotation;
	public float rotationX;
	public float rotationY;
	/**
	 * Scale starts at 0 here, unlike ConstraintSet.Transform's 1, so load leaves an unset scale at
	 * 0; the pivots start at 0 too, where the library uses NaN.
	 */
	public float scaleX;
	public float scaleY;
	public float pivotX;
	public float pivotY;
	public float translationX;
	public float translationY;
	public float translationZ;
	public boolean applyElevation;
	public float elevation;

	public void load(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, ATTRS);
		pivotX = array.getDimension(0, pivotX);
		pivotY = array.getDimension(1, pivotY);
		translationX = array.getDimension(2, translationX);
		translationY = array.getDimension(3, translationY);
		scaleX = array.getFloat(4, scaleX);
		scaleY = array.getFloat(5, scaleY);
		rotation = array.getFloat(6, rotation);
		rotationX = array.getFloat(7, rotationX);
		rotationY = array.getFloat(8, rotationY);
		translationZ = array.getDimension(9, translationZ);
		if (array.hasValue(10)) {
			applyElevation = true;
			elevation = array.getDimension(10, elevation);
		}
		array.recycle();
	}
}
