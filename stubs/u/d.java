// Stand-in for androidx CoordinatorLayout.LayoutParams (renamed as u.d in this tree): a_2 is the
// child's behavior, null when it has none.
package u;

import android.view.ViewGroup;

public class d extends ViewGroup.MarginLayoutParams {

	public Object a_2;

	public d(int width, int height) {
		super(width, height);
	}
}
