// Stand-in for the androidx window-insets listener interface (renamed as G.q_2 in this tree): gets
// the view and its insets, and returns the insets to pass on.
package G;

import android.view.View;

public interface q_2 {

	p0_2 c(View view, p0_2 insets);
}
