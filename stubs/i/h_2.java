// Stand-in for the appcompat action-menu presenter (renamed as i.h_2 in this tree): c is its own
// menu and e the callback that submenu opens and menu closes are passed on to.
package i;

import h.i_2;
import h.o_2;

public final class h_2 {

	public i_2 c;
	public o_2 e;
}
