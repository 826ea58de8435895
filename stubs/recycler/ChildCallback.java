// Stand-in for androidx RecyclerView ChildHelper.Callback (renamed ChildCallback in this tree): gives
// ChildHelper the view group whose children it counts.
package recycler;

import android.view.ViewGroup;

public final class ChildCallback {

	public final ViewGroup parent;

	public ChildCallback(ViewGroup parent) {
		this.parent = parent;
	}
}
