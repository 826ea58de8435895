/*
 * Lays out a shop window of fifteen cells, five columns by three rows, each with a background
 * tile, an item picture, a rank label, a points label and a Buy button. The four lists keep one
 * entry per cell in the same order, and the getters hand them out so callers can replace the
 * placeholder texts and items.
 */
package app.ui4;

import java.util.ArrayList;
import java.util.Random;
import app.ui2.Window;
import ui.ActionTile;
import ui.ItemSprite;
import ui.ListItem;
import ui.TextElement;
import registry.ItemRegistry;
import app.defs.ItemDef;
import render.Renderer;

public final class SlayerShop extends Window
{
	public final ArrayList buyButtons = new ArrayList();

	public final TextElement messageLabel;

	public final ArrayList runeLabels = new ArrayList();

	public final ArrayList itemSprites = new ArrayList();

	public final ArrayList pointLabels = new ArrayList();

	public final ArrayList getBuyButtons()
		{
		return this.buyButtons;
		}

	public final ArrayList getRuneLabels()
		{
		return this.runeLabels;
		}

	public final ArrayList getItemSprites()
		{
		return this.itemSprites;
		}

	public final ArrayList getPointLabels()
		{
		return this.pointLabels;
		}

	public final TextElement getMessageLabel()
		{
		return this.messageLabel;
		}

	@Override
	public final void refresh()
		{
		
		}

	public SlayerShop(final Renderer canvas) {
		super(canvas, "Slayer Shop", 345, 254);
		this.runeLabels.clear();
		this.pointLabels.clear();
		this.itemSprites.clear();
		this.buyButtons.clear();
		int entryIndex = 0;
		// Cells are numbered down each column first, so entryIndex is col * 3 + row and each Buy
		// button's Slot carries that number; cells step 67 by 73 pixels around 65 by 70 tiles.
		for(int col = 0; col < 5; col++)
		{
			for(int row = 0; row < 3; row++)
			{
				final int cellX = col * 67;
				final int cellY = row * 73;
				final ActionTile cellBg = new ActionTile(cellX + 5, cellY + 5, 65, 70);
				cellBg.listener = null;
				this.addChild(cellBg);
				// Each cell takes one of the first 1000 registry items at random, so the registry
				// must hold at least that many.
				final ItemDef randomItem = (ItemDef)ItemRegistry.items.get(new Random().nextInt(1000));
				final ItemSprite itemImg = new ItemSprite(randomItem, cellX + 5, cellY + 25);
				itemImg.width = 30;
				itemImg.height = 20;
				this.addChild(itemImg);
				this.itemSprites.add(itemImg);
				final TextElement rankLabel = new TextElement(cellX + 6, cellY - 5, "Full Rune");
				rankLabel.maxWidth = 70;
				rankLabel.color = 16776960;
				rankLabel.fontId = 0;
				rankLabel.shadowed = true;
				this.addChild(rankLabel);
				this.runeLabels.add(rankLabel);
				final TextElement pointsLabel = new TextElement(cellX + 32, cellY + 10, "10 Points");
				pointsLabel.maxWidth = 40;
				pointsLabel.shadowed = true;
				pointsLabel.fontId = 0;
				this.addChild(pointsLabel);
				this.pointLabels.add(pointsLabel);
				final ListItem buyBtn = new ListItem(cellX + 5, cellY + 55, 65, 20, "Buy");
				buyBtn.background = 0xff0000;
				buyBtn.listener = new Slot(entryIndex, 1);
				this.addChild(buyBtn);
				this.buyButtons.add(buyBtn);
				entryIndex++;
			}
		}
		this.messageLabel = new TextElement(240, 223, "");
		this.addChild(this.messageLabel);
	}
}
