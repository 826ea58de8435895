// Stand-in for one shown menu of the appcompat cascading menu popup (renamed as h.e_2 in this tree):
// b is the menu.
package h;

public final class e_2 {

	public i_2 b;
}
