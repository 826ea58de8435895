// Stand-in for the appcompat menu builder (renamed as h.i_2 in this tree): j() gives the root menu
// and c(boolean) closes the menu.
package h;

public class i_2 {

	public i_2 j() {
		return this;
	}

	/** Nothing in this tree shows a menu of this type, so there is nothing on screen to close. */
	public void c(boolean closeAllMenus) {
	}
}
