// Stand-in for the androidx accessibility view-command interface (renamed as H.v_2 in this tree):
// performs the command on the view and tells whether it was handled.
package H;

import android.view.View;

public interface v_2 {

	boolean h(View view);
}
