// Stand-in for androidx RecyclerView.LayoutManager (the `layout` of ViewBoundsCallback in this tree):
// the laid-out size and the padding and children of the list view it serves.
package recycler;

import android.view.View;
import android.view.ViewGroup;

public class LayoutManager {

	public final ViewGroup view;

	public int width, height;

	public LayoutManager(ViewGroup view) {
		this.view = view;
	}

	public int getPaddingLeft() {
		return view.getPaddingLeft();
	}

	public int getPaddingTop() {
		return view.getPaddingTop();
	}

	public int getPaddingRight() {
		return view.getPaddingRight();
	}

	public int getPaddingBottom() {
		return view.getPaddingBottom();
	}

	public View getChildAt(int index) {
		return view.getChildAt(index);
	}
}
