// Stand-in for the appcompat cascading menu popup (renamed as h.f_2 in this tree): the handler f
// that runs the delayed submenu tasks and the list h_3 of shown menus (h.e_2).
package h;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class f_2 {

	public final Handler f = new Handler(Looper.getMainLooper());
	public final ArrayList h_3 = new ArrayList();
}
