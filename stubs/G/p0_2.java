// Stand-in for androidx WindowInsetsCompat (renamed as G.p0_2 in this tree): wraps the platform
// insets; a() is the top system-window inset and field a the wrapped state.
package G;

import android.view.WindowInsets;

public final class p0_2 {

	public final n0_2 a;

	public p0_2(WindowInsets insets) {
		this.a = new n0_2(insets);
	}

	public int a() {
		return a.insets.getSystemWindowInsetTop();
	}
}
