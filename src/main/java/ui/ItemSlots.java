package ui;

import app.defs.ItemDef;
import app.model.Npc;
import app.ui2.Widget;
import registry.ItemRegistry;

/** A row of the items an NPC drops, under its details in the NPC browser. */
public final class ItemSlots extends Widget {
	public Npc npc;

	public ItemSlots(Npc npc) {
		this.npc = npc;
		this.x = 10;
		this.y = 50;
		this.width = 160;
		this.height = 40;
	}

	@Override
	public void layout() {
		if (npc == null) {
			return;
		}
		int[] drops = ItemRegistry.getDrops(npc.id);
		for (int i = 0; i < drops.length && i < 5; i++) {
			ItemDef item = ItemRegistry.getItem(drops[i]);
			int cellX = x + i * 32;
			canvas.fillRect(cellX, y, 31, 24, 0x989898, 160);
			if (item != null) {
				canvas.drawSprite(canvas.sprites[item.src], cellX, y, 31, 24, item.color, 0, false, 0, 1, 0, -1);
			}
		}
	}
}
