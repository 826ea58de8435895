// Stand-in for ConstraintSet.PropertySet (renamed as constraint.PropertySet in this tree): the
// visibility and alpha of one constrained view, loaded from a PropertySet element.
package constraint;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

public final class PropertySet {

	/** Sorted framework attribute ids, as obtainStyledAttributes expects. */
	private static final int[] ATTRS = {android.R.attr.visibility, android.R.attr.alpha};
	/** The XML values visible, invisible and gone, as View constants. */
	private static final int[] VISIBILITY = {View.VISIBLE, View.INVISIBLE, View.GONE};

	public int visibility;
	public int visibilityMode;
	public float alpha;
	public float pivot;

	public void load(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, ATTRS);
		if (array.hasValue(0)) {
			visibility = VISIBILITY[array.getInt(0, 0)];
		}
		alpha = array.getFloat(1, alpha);
		array.recycle();
	}
}
