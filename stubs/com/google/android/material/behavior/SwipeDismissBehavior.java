// Stand-in for Material SwipeDismissBehavior (shrunk names as in this tree): d is the swipe direction
// and r tells whether a view may be swiped away.
package com.google.android.material.behavior;

import android.view.View;

public class SwipeDismissBehavior {

	public int d;

	/** Any view may be swiped away. */
	public boolean r(View view) {
		return true;
	}
}
