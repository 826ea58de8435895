// Stand-in for the appcompat menu-item hover listener (renamed as app.ui3.I_2 in this tree): the
// pointer enters (p) or leaves (s) an item of a menu.
package app.ui3;

import h.i_2;
import h.j_2;

public interface I_2 {

	void p(i_2 menu, j_2 item);

	void s(i_2 menu, j_2 item);
}
