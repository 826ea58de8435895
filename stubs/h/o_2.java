// Stand-in for the appcompat menu-presenter callback interface (renamed as h.o_2 in this tree): a
// submenu opens (k) or a menu closes (a).
package h;

public interface o_2 {

	boolean k(i_2 subMenu);

	void a(i_2 menu, boolean allMenusClosing);
}
