// Stand-in for androidx ViewCompat (renamed as G.M_2 in this tree): the reflected field that callers
// read (never set in this tree, so null) and the horizontal offset of a view.
package G;

import android.view.View;

import java.lang.reflect.Field;

public final class M_2 {

	public static Field a;

	private M_2() {
	}

	/** Moves the view horizontally by offset pixels. */
	public static void g(View view, int offset) {
		view.offsetLeftAndRight(offset);
	}
}
