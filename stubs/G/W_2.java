// Stand-in for the androidx window-insets-animation dispatch (renamed as G.W_2 in this tree), called
// by CallbackRunner before it starts the animator.
package G;

import android.view.View;

import app.ui.CompositeHelper;

public final class W_2 {

	private W_2() {
	}

	/**
	 * Tells the view's animation callbacks that the animation starts. Nothing in this tree registers
	 * such a callback on a view, so there is no one to tell.
	 */
	public static void h(View view, CompositeHelper animation) {
	}
}
