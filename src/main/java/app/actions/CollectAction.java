package app.actions;

import client.Client;
import event.Listener;
import event.TextInput;
import ui.ItemListener;

/**
 * The buttons of the popups and screens that only tell the server which was pressed, by kind:
 * packet 102 with the kind byte (a toggle adds its new state). Kind 12 closes the open window,
 * 21 is the invite filter drop-down (setting 544), and as a text input (13, 14, 15, 24) it leaves
 * the text in its field, where the buttons read it.
 */
public final class CollectAction implements Listener, TextInput, ItemListener {
	public final int kind;

	public CollectAction(int kind) {
		this.kind = kind;
	}

	@Override
	public void onHover(int x, int y) {
	}

	@Override
	public void onClick(int x, int y, int button) {
		if (kind == 12) {
			Client.instance.activeWindow = null;
			return;
		}
		Client.instance.connection.beginPacket(102);
		Client.instance.connection.buffer.writeByte(kind);
		Client.instance.connection.sendPacket();
	}

	@Override
	public void onTextChanged(String text) {
	}

	@Override
	public void onItemSelected(int index) {
		Client.instance.setSetting(544, index);
	}
}
