// Stand-in for androidx core WindowInsetsCompat (renamed InsetsHolder in this tree): wraps the
// platform WindowInsets of a view.
package viewcompat;

import android.view.WindowInsets;

public final class InsetsHolder {

	public final InsetsImpl impl;

	public InsetsHolder(WindowInsets insets) {
		impl = new InsetsImpl(insets);
	}
}
