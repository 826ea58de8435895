// Stand-in for androidx RecyclerView.LayoutParams (renamed ItemLayoutParams in this tree): margins
// plus the insets of the item decorations around a child.
package recycler;

import android.graphics.Rect;
import android.view.ViewGroup;

public class ItemLayoutParams extends ViewGroup.MarginLayoutParams {

	public final Rect decorInsets = new Rect();

	public ItemLayoutParams(int width, int height) {
		super(width, height);
	}
}
