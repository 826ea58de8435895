// Stand-in for androidx ConstraintHelper (renamed as constraint.HelperBase in this tree): a view that
// refers to other views of its ConstraintLayout by id (ids, count) and passes its own state on to them.
package constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Arrays;

public abstract class HelperBase extends View {

	public int[] ids = new int[8];
	public int count;

	public HelperBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	/**
	 * Reads the referenced views from constraint_referenced_ids, a comma-separated list of id names.
	 * Names with no id resource are skipped.
	 */
	public void init(AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
		String names = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "constraint_referenced_ids");
		if (names == null) {
			return;
		}
		for (String name : names.split(",")) {
			int id = getResources().getIdentifier(name.trim(), "id", getContext().getPackageName());
			if (id != 0) {
				if (count == ids.length) {
					ids = Arrays.copyOf(ids, count * 2);
				}
				ids[count++] = id;
			}
		}
	}

	/**
	 * Gives every referenced view of the parent ConstraintLayout this view's visibility, and adds a
	 * positive elevation to its translationZ. Does nothing while there is no such parent.
	 */
	public void updateState() {
		if (!(getParent() instanceof ConstraintLayout)) {
			return;
		}
		ConstraintLayout layout = (ConstraintLayout) getParent();
		for (int i = 0; i < count; i++) {
			View view = (View) layout.a_2.get(ids[i]);
			if (view == null) {
				continue;
			}
			view.setVisibility(getVisibility());
			if (getElevation() > 0.0f) {
				view.setTranslationZ(view.getTranslationZ() + getElevation());
			}
		}
	}
}
