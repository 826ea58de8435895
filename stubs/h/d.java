// Stand-in for the delayed submenu task of the appcompat cascading menu popup (renamed as h.d in
// this tree): when it runs, the menu shown after the hovered one is closed.
package h;

import app.profile.frames.TypedAdapter;

public final class d implements Runnable {

	public final TypedAdapter owner;
	public final e_2 next;
	public final j_2 item;
	public final i_2 menu;

	public d(TypedAdapter owner, e_2 next, j_2 item, i_2 menu) {
		this.owner = owner;
		this.next = next;
		this.item = item;
		this.menu = menu;
	}

	@Override
	public void run() {
		// next is null when the hovered menu is the last one shown.
		if (next != null) {
			next.b.c(false);
		}
	}
}
