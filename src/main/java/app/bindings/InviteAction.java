/*
 * Sends a group invite for the name typed into a tile, then empties the tile.
 */
package app.bindings;

import client.Client;
import event.Listener;
import ui.ActionTile;

/** The group leader's Invite button: packet 227 sub-operation 2 with the typed name. */
public final class InviteAction implements Listener {
	public final ActionTile nameInput;

	/**
	 * The kind argument is not kept.
	 */
	public InviteAction(ActionTile nameInput, int kind) {
		this.nameInput = nameInput;
	}

	@Override
	public void onHover(int x, int y) {
	}

	@Override
	public void onClick(int x, int y, int button) {
		// Leading and trailing spaces are trimmed, so " ab " is sent as "ab"; a null or blank
		// field sends nothing.
		String name = nameInput.text == null ? "" : nameInput.text.trim();
		if (name.length() == 0) {
			return;
		}
		Client.instance.connection.beginPacket(227);
		Client.instance.connection.buffer.writeByte(2);
		Client.instance.connection.buffer.writeString(name);
		Client.instance.connection.sendPacket();
		// Cleared only after a send, so a blank entry is left as typed.
		nameInput.text = "";
	}
}
