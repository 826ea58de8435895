// Stand-in for androidx ConstraintSet (renamed as constraint.AttributeReader in this tree): the
// constraints of a layout, one constraint.ConstraintSet per view id, read from XML or from a
// ConstraintLayout's children.
package constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.HashMap;

public final class AttributeReader {

	/** View id to its ConstraintSet. */
	public final HashMap constraints = new HashMap();

	/**
	 * One Constraint (or Guideline, Barrier) element: its id and every attribute of it that the layout,
	 * property, transform and motion values read.
	 */
	public static ConstraintSet readConstraint(Context context, AttributeSet attrs) {
		ConstraintSet constraint = new ConstraintSet();
		constraint.id = attrs.getIdAttributeResourceValue(-1);
		constraint.layout.load(context, attrs);
		constraint.propertySet.load(context, attrs);
		constraint.transform.load(context, attrs);
		constraint.motion.parseAttributes(context, attrs);
		return constraint;
	}

	/**
	 * Replaces the constraints with those of the layout's children as they stand: size, margins,
	 * visibility, alpha and transform. Children without an id cannot be keyed and are skipped.
	 */
	public void parseLayout(ConstraintLayout layout) {
		constraints.clear();
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child.getId() == View.NO_ID) {
				continue;
			}
			ConstraintSet constraint = new ConstraintSet();
			constraint.id = child.getId();
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params != null) {
				constraint.layout.width = params.width;
				constraint.layout.height = params.height;
			}
			if (params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
				constraint.layout.leftMargin = margins.leftMargin;
				constraint.layout.topMargin = margins.topMargin;
				constraint.layout.rightMargin = margins.rightMargin;
				constraint.layout.bottomMargin = margins.bottomMargin;
				constraint.layout.startMargin = margins.getMarginStart();
				constraint.layout.endMargin = margins.getMarginEnd();
			}
			constraint.propertySet.visibility = child.getVisibility();
			constraint.propertySet.alpha = child.getAlpha();
			TransformState transform = constraint.transform;
			transform.rotation = child.getRotation();
			transform.rotationX = child.getRotationX();
			transform.rotationY = child.getRotationY();
			transform.scaleX = child.getScaleX();
			transform.scaleY = child.getScaleY();
			transform.pivotX = child.getPivotX();
			transform.pivotY = child.getPivotY();
			transform.translationX = child.getTranslationX();
			transform.translationY = child.getTranslationY();
			transform.translationZ = child.getTranslationZ();
			transform.elevation = child.getElevation();
			constraints.put(constraint.id, constraint);
		}
	}
}
