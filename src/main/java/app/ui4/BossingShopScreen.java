/*
 * Builds a 345×254 shop window with a 5 by 3 grid of slots. Each slot stacks a framed tile, a
 * random item's sprite, fixed "Full Rune" and "10 Points" labels, a Buy button and a second
 * unframed tile, each kept in its own list in creation order. Each Buy button carries a kind-0
 * Slot numbered 0 to 14, which sends that number when clicked. An empty label at the bottom is
 * exposed through getLabel, and refresh does nothing.
 */
package app.ui4;

import app.ui2.Window;
import app.defs.ItemDef;
import registry.ItemRegistry;
import render.Renderer;
import ui.ActionTile;
import ui.ItemSprite;
import ui.ListItem;
import ui.TextElement;
import java.util.ArrayList;
import java.util.Random;

public final class BossingShopScreen extends Window {
    public final TextElement label;
    public final ArrayList buyButtons = new ArrayList();
    public final ArrayList pointLabels = new ArrayList();
    public final ArrayList runeLabels = new ArrayList();
    public final ArrayList frames = new ArrayList();
    public final ArrayList itemSprites = new ArrayList();
    public final ArrayList slotFrames = new ArrayList();

    public BossingShopScreen(Renderer renderer) {
        super(renderer, "Bossing Shop", 345, 254);
        this.runeLabels.clear();
        this.pointLabels.clear();
        this.itemSprites.clear();
        this.buyButtons.clear();
        // Columns form the outer loop, so the number is col*3+row; for example, column 2, row 1
        // gets 7.
        int buttonIndex = 0;
        for (int col = 0; col < 5; col++) {
            for (int row = 0; row < 3; row++) {
                // Columns are 67 px apart and rows 73; column 2, row 1 puts the tile at (139, 78),
                // 65×70.
                int colX = col * 67;
                int rowY = row * 73;

                ActionTile slotFrame = new ActionTile(colX + 5, rowY + 5, 65, 70);
                slotFrame.listener = null;
                this.slotFrames.add(slotFrame);
                this.addChild(slotFrame);

                // Indexes 0 to 999 are drawn, so the registry needs that many items; a fresh
                // Random is made per slot, and two slots may show the same item.
                ItemDef item = (ItemDef) ItemRegistry.items.get(new Random().nextInt(1000));
                ItemSprite sprite = new ItemSprite(item, colX + 5, rowY + 25);
                sprite.width = 30;
                sprite.height = 20;
                this.addChild(sprite);
                this.itemSprites.add(sprite);

                // rowY - 5 places the label 10 px above the slot's tile top at rowY + 5.
                TextElement runeLabel = new TextElement(colX + 6, rowY - 5, "Full Rune");
                runeLabel.maxWidth = 70;
                runeLabel.color = 16776960;
                runeLabel.fontId = 0;
                runeLabel.shadowed = true;
                this.addChild(runeLabel);
                this.runeLabels.add(runeLabel);

                TextElement pointLabel = new TextElement(colX + 32, rowY + 10, "10 Points");
                pointLabel.maxWidth = 40;
                pointLabel.shadowed = true;
                pointLabel.fontId = 0;
                this.addChild(pointLabel);
                this.pointLabels.add(pointLabel);

                ListItem buyButton = new ListItem(colX + 5, rowY + 55, 65, 20, "Buy");
                buyButton.background = 16711680;
                buyButton.listener = new Slot(buttonIndex, 0);
                this.addChild(buyButton);
                this.buyButtons.add(buyButton);

                // This tile has the same bounds as slotFrame but framed is false, and it is added
                // after the slot's other children.
                ActionTile outlineFrame = new ActionTile(colX + 5, rowY + 5, 65, 70);
                outlineFrame.framed = false;
                outlineFrame.listener = null;
                this.frames.add(outlineFrame);
                this.addChild(outlineFrame);

                buttonIndex++;
            }
        }

        this.label = new TextElement(240, 223, "");
        this.addChild(this.label);
    }

    @Override // app.ui2.Window
    public final void refresh() {
    }

    public final TextElement getLabel() {
        return this.label;
    }
}
