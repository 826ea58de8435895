// Stand-in for the window-insets listener of Material BottomSheetBehavior (renamed InsetsCallback in
// this tree): the behavior it updates and whether gesture insets count for it.
package sheet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class InsetsCallback {

	public final BottomSheetBehavior behavior;

	public final boolean applyGestureInsets;

	public InsetsCallback(BottomSheetBehavior behavior, boolean applyGestureInsets) {
		this.behavior = behavior;
		this.applyGestureInsets = applyGestureInsets;
	}
}
