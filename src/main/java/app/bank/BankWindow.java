/*
 * Builds the bank window. The slot grid sits on the left, 30 inventory tiles on the right, and
 * below them are the Swap, Note and deposit-inventory buttons and the preset panel. Its public
 * fields hold the popup, click-timing and swap state that BankSlotGrid, BankSlotHandler and
 * BankButtonHandler read and write. The inventory tiles are filled once in the constructor, and
 * refresh rewrites them from the client's slot arrays.
 */
package app.bank;

import app.profile.frames.TypedAdapter;
import app.ui.EventTask;
import app.ui2.Window;
import client.Client;
import app.defs.ItemDef;
import registry.ItemRegistry;
import render.Renderer;
import ui.ActionTile;
import ui.ListEntry;
import ui.ListItem;
import ui.Scrollbar;
import ui.TextElement;

import java.util.ArrayList;

public final class BankWindow extends Window {

    /**
     * The 30 inventory tiles in slot order, so refresh can index them by slot number.
     */
    public final ArrayList slots = new ArrayList();
    public final BankSlotGrid grid;

    public boolean withdrawOpen = false;
    public int popupHeight = 87;
    public int popupWidth = 100;
    public int selectedOption = -1;
    public long lastClickTime = 0;
    /** Set while the amount prompt is up; the presets ignore taps then. */
    public boolean locked;
    public int windowX;
    public int windowY;

    public int depositAmount = -1;
    public int withdrawAmount = -1;
    public int depositSlot;
    public boolean depositMode;

    /**
     * pendingSlot holds the first slot picked for a swap or insert, or -1 if none is picked.
     * swapMode is -1 when off, 1 for swap and 2 for insert.
     */
    public int pendingSlot = -1;
    public int swapMode = -1;

    public BankWindow(Renderer renderer) {
        super(renderer, "Bank Of Dawn", 490, 275);
        new ArrayList();
        grid = new BankSlotGrid(this);

        ArrayList list = new ArrayList();
        list.add("hey");
        list.add("hey1");
        list.add("hey2");
        list.add("hey3");
        Scrollbar scrollBar = grid.scrollBar;
        // Scrolls to the top and fires onScroll(0), so the grid starts on page 0 with nothing
        // selected.
        scrollBar.scrollPos = 0;
        ListEntry pageListener = scrollBar.scrollListener;
        if (pageListener != null) {
            pageListener.onScroll(0);
        }
        grid.scrollBar.totalRows = list.size();

        addChild(new TextElement(120, -5, "Banked Items"));
        addChild(new TextElement(340, -5, "Inventory Items"));

        // inventory
        int currentSlot = 0;
        for (int row = 0; row < 6; row++) {
            for (int column = 0; column < 5; column++) {
                // Tiles use the grid's 47-by-31 pitch. The slot index is row × 5 + column, so slot
                // 7 sits in row 1, column 2.
                ActionTile text = new ActionTile(252 + column * 47, 11 + row * 31, 48, 32);

                // Tiles for empty slots get no icon. Only stackable items show a count label.
                if (Client.instance.slotAmounts[currentSlot] != 0) {
                    ItemDef def = ItemRegistry.getItem(text.iconIndex = Client.instance.slotItems[currentSlot]);

                    if (def.stackable) {
                        text.label = String.valueOf(Client.instance.slotAmounts[currentSlot]);
                    }
                }

                // Each tile's EventTask carries that tile's own slot number.
                text.listener = new EventTask(this, currentSlot, 4);
                addChild(text);

                slots.add(text);

                currentSlot++;
            }
        }

        ListItem swapMode = new ListItem(283, 210, 55, 20, "@red@Swap");
        swapMode.listener = new BankButtonHandler(this, swapMode,0);
        swapMode.framed = true;
        addChild(swapMode);

        ListItem noteMode = new ListItem(283, 235, 55, 20, "@red@Note");
        noteMode.listener = new TypedAdapter(24, noteMode);
        noteMode.framed = true;
        addChild(noteMode);

        ListItem depositInventory = new ListItem(260, 210, 20, 20, "");
        depositInventory.framed = false;
        depositInventory.hint = "<col=16307563>Deposit Inventory";
        depositInventory.listener = new BankButtonHandler(this, depositInventory, 1);
        depositInventory.icon = Client.instance.surface.sprites[140];
        addChild(depositInventory);

        addChild(new PresetPanel(this));
        addChild(grid);
    }

    /** Shows the inventory as it is now: the tiles were filled once when the bank opened. */
    @Override
    public void refresh() {
        for (int slot = 0; slot < slots.size(); slot++) {
            ActionTile tile = (ActionTile) slots.get(slot);
            // A slot with amount 0 gets icon -1 and no label, which clears tiles for slots emptied
            // since the last refresh.
            tile.iconIndex = Client.instance.slotAmounts[slot] != 0 ? Client.instance.slotItems[slot] : -1;
            tile.label = tile.iconIndex != -1 && ItemRegistry.getItem(tile.iconIndex).stackable
                    ? String.valueOf(Client.instance.slotAmounts[slot]) : null;
        }
    }
}
