// Stand-in for androidx core WindowInsetsCompat.Impl (renamed InsetsImpl in this tree): reads the
// insets of one type mask from the platform WindowInsets (the masks are the platform's
// WindowInsets.Type bits, e.g. 7 = status, navigation and caption bars, 32 = mandatory gestures).
package viewcompat;

import android.graphics.Insets;
import android.view.WindowInsets;

import graphics.InsetValues;

public final class InsetsImpl {

	public final WindowInsets insets;

	public InsetsImpl(WindowInsets insets) {
		this.insets = insets;
	}

	public InsetValues getInsets(int typeMask) {
		return values(insets.getInsets(typeMask));
	}

	public InsetValues getGestureInsets() {
		return values(insets.getSystemGestureInsets());
	}

	private static InsetValues values(Insets insets) {
		return new InsetValues(insets.left, insets.top, insets.right, insets.bottom);
	}
}
