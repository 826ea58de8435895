package ui;

import app.defs.ItemDef;
import app.ui2.Widget;

/** An item's picture, drawn into width x height (48 x 32 unless changed). */
public final class ItemSprite extends Widget {
	public ItemDef item;

	public ItemSprite(ItemDef item, int x, int y) {
		this.item = item;
		this.x = x;
		this.y = y;
		this.width = 48;
		this.height = 32;
	}

	@Override
	public void layout() {
		if (item != null) {
			canvas.drawSprite(canvas.sprites[item.src], x, y, width, height, item.color, 0, false, 0, 1, 0, -1);
		}
	}
}
