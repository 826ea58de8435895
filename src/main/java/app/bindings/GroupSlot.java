/*
 * Copies one server value into the group form's widgets: each instance listens for one slot and
 * writes into the widget that slot selects.
 */
package app.bindings;

import listener.ValueListener;
import ui.TextElement;
import ui.ToggleItem;

/** Shows the group's state as the server sends it: 220 hard mode, 221 share loot, 222 size. */
public final class GroupSlot implements ValueListener {
	public final int slot;
	public final ToggleItem hardMode;
	public final ToggleItem shareLoot;
	public final TextElement groupSize;

	public GroupSlot(int slot, ToggleItem hardMode, ToggleItem shareLoot, TextElement groupSize) {
		this.slot = slot;
		this.hardMode = hardMode;
		this.shareLoot = shareLoot;
		this.groupSize = groupSize;
	}

	@Override
	public void onValue(Object value) {
		if (slot == 220) {
			// The value is compared by its string form, so an Integer 1 or the text "1" checks the
			// box and anything else clears it.
			hardMode.checked = "1".equals(String.valueOf(value));
		} else if (slot == 221) {
			shareLoot.checked = "1".equals(String.valueOf(value));
		} else {
			// Every slot other than 220 and 221 lands here.
			groupSize.text2 = String.valueOf(value);
		}
	}
}
