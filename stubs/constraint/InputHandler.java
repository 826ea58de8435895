// Stand-in for the ConstraintSet id lookup of a styled attribute (renamed as constraint.InputHandler
// in this tree).
package constraint;

import android.content.res.TypedArray;

public final class InputHandler {

	private InputHandler() {
	}

	/** The resource id when the value is a reference, otherwise the value as an int. */
	public static int readInt(TypedArray array, int index, int fallback) {
		int id = array.getResourceId(index, fallback);
		if (id == -1) {
			id = array.getInt(index, -1);
		}
		return id;
	}
}
