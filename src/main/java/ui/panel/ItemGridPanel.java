/*
 * Shows 30 item slots, built once in the constructor, on a hidden window without a header. Each
 * refresh writes the client's slot arrays into those tiles.
 */
package ui.panel;

import app.ui.EventTask;
import app.ui2.Window;
import client.Client;
import registry.ItemRegistry;
import render.Renderer;
import ui.ActionTile;

/**
 * Grid panel showing item slots in a 5x6 grid (30 visible items).
 * Each slot is an {@link ActionTile} displaying the item icon, the stack
 * count and a highlight colour for marked items.
 */
public final class ItemGridPanel extends Window {

    /**
     * Holds the ActionTiles in row-major order, so slot index = row * 5 + col; refresh expects
     * exactly 30 entries.
     */
    public final java.util.ArrayList slots = new java.util.ArrayList();

    public ItemGridPanel(Renderer renderer) {
        super(renderer, 50, 50, 245, 170);

        hidden = true;
        hasHeader = false;

        // 5 columns x 6 rows = 30 slots
        int slotIndex = 0;
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 5; col++) {
                // Tiles are 50 by 35 but placed 49 and 34 apart, so neighbours overlap by one
                // pixel; row 2, col 3 sits at (147, 68).
                ActionTile slot = new ActionTile(
                        col * 49,
                        row * 34,
                        50, 35);
                slot.hoverHighlight = false;
                slots.add(slot);
                // The listener gets the tile and its index in the grid.
                slot.listener = new EventTask(slot, slotIndex, 5);
                addChild(slot);
                slotIndex++;
            }
        }
    }

    @Override
    public void refresh() {

        // Clears every label first, so non-stackable items and empty slots end with no count.
        for (Object obj : slots) {
            ActionTile slot = (ActionTile) obj;
            slot.label = null;
            slot.itemVar = -1;
        }

        for (int i = 0; i < 30; i++) {
            ActionTile slot = (ActionTile) slots.get(i);

            // Slots at or past slotCount are drawn empty with a blank label; if slotCount is over
            // 30, only the first 30 are shown.
            if (i < Client.instance.slotCount) {
                int itemId = Client.instance.slotItems[i];
                // A slot counts as filled if either its id or its amount is non-zero, so id 0 with
                // amount 3 still shows icon 0.
                if (itemId != 0
                        || Client.instance.slotAmounts[i] != 0) {
                    slot.iconIndex = itemId;

                    if (ItemRegistry.getItem(itemId).stackable)
                        slot.label = "" + Client.instance.slotAmounts[i];

                    // Only a value of exactly 1 marks the slot red; anything else gives grey.
                    if (Client.instance.inventoryEquipped[i] == 1) {
                        slot.color = 0xff0000;
                    } else {
                        slot.color = 0x989898;
                    }
                } else {
                    slot.iconIndex = -1;
                }
            } else {
                slot.label = "";
                slot.iconIndex = -1;
                slot.color = 0x989898;
            }
        }

    }
}
