// Stand-in for the androidx WindowInsetsCompat implementation (renamed as G.n0_2 in this tree):
// holds the platform insets; m() tells whether they were consumed.
package G;

import android.view.WindowInsets;

public final class n0_2 {

	public final WindowInsets insets;

	public n0_2(WindowInsets insets) {
		this.insets = insets;
	}

	public boolean m() {
		return insets.isConsumed();
	}
}
