// Stand-in for the appcompat submenu (renamed as h.t_2 in this tree): a menu with its parent menu v
// and the item w that opened it.
package h;

public final class t_2 extends i_2 {

	public i_2 v;
	public Object w;

	@Override
	public i_2 j() {
		return v.j();
	}
}
