// Stand-in for androidx RecyclerView's static lookup of a child's item record (renamed r(View) in this
// tree; the published class has no such member): gives the child's ItemLayoutParams, or null.
package androidx.recyclerview.widget;

import android.view.View;
import android.view.ViewGroup;

import recycler.ItemLayoutParams;

public class RecyclerView {

	public static ItemLayoutParams r(View child) {
		ViewGroup.LayoutParams params = child == null ? null : child.getLayoutParams();
		return params instanceof ItemLayoutParams ? (ItemLayoutParams) params : null;
	}
}
