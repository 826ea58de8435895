// Stand-in for Material internal ViewUtils (renamed ViewUtils in this tree): the layout direction test.
package viewutil;

import android.view.View;

public final class ViewUtils {

	public static boolean isLayoutRtl(View view) {
		return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}
}
