package app.bindings;

import listener.ValueListener;
import ui.ActionTile;

/** Shows a server value as the count label of a reward tile (the Barrows loot amounts). */
public final class SlotAction implements ValueListener {
	public final ActionTile tile;

	public SlotAction(ActionTile tile, int position) {
		this.tile = tile;
	}

	@Override
	public void onValue(Object value) {
		tile.label = value == null ? null : value.toString();
	}
}
