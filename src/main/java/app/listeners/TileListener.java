package app.listeners;

import client.Client;
import event.Listener;
import ui.ActionTile;

/** An ActionTile's own listener: a tap on a text field gives it the keys (and the keyboard). */
public final class TileListener implements Listener {
	public final ActionTile tile;

	public TileListener(ActionTile tile, int kind) {
		this.tile = tile;
	}

	@Override
	public void onHover(int x, int y) {
	}

	@Override
	public void onClick(int x, int y, int button) {
		if (tile.textInput != null) {
			Client.instance.focus(tile);
		}
	}
}
