// Stand-in for Material BottomSheetBehavior, with the shrunk member names this tree calls (the
// published class has none of them): the inset settings that CompositeHelper.applyWindowInsets
// writes, and the state that EventTask's accessibility action sets.
package com.google.android.material.bottomsheet;

public class BottomSheetBehavior {

	// insetTop: top inset of the system bars.
	public int w;

	// paddingBottomSystemWindowInsets: bottom padding follows the gesture inset.
	public boolean o;

	// insetBottom: the bottom inset taken into the padding.
	public int v;

	// paddingLeftSystemWindowInsets, paddingRightSystemWindowInsets.
	public boolean p, q;

	// marginLeftSystemWindowInsets, marginRightSystemWindowInsets, marginTopSystemWindowInsets.
	public boolean s, t, u;

	// gestureInsetBottom.
	public int m;

	// The sheet state last asked for through B.
	public int state;

	// updatePeekHeight: this stand-in draws no sheet, so there is no peek height to recompute; the
	// inset fields above keep the values set.
	public void I() {
	}

	// setState.
	public void B(int state) {
		this.state = state;
	}
}
