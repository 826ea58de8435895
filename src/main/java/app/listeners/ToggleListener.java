package app.listeners;

import client.Client;
import event.Listener;
import ui.ToggleItem;

/**
 * A ToggleItem's listener: a tap flips it. Kind 0 is the group invite popup's "show by default"
 * toggle, which also sets setting 543 (1 means invites off).
 */
public final class ToggleListener implements Listener {
	public final ToggleItem toggle;
	public final int kind;

	public ToggleListener(ToggleItem toggle, int kind) {
		this.toggle = toggle;
		this.kind = kind;
	}

	@Override
	public void onHover(int x, int y) {
	}

	@Override
	public void onClick(int x, int y, int button) {
		toggle.checked = !toggle.checked;
		if (kind == 0) {
			Client.instance.setSetting(543, toggle.checked ? 0 : 1);
		}
	}
}
