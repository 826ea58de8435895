/*
 * Handles clicks on the bank window's two buttons, picked by mode. Mode 0 cycles the window's
 * swapMode and relabels the button. Any other mode closes the withdraw popup and sends deposit
 * packets for the inventory. Hover does nothing in any mode. The handler shares the BankWindow
 * state that BankSlotHandler reads when a grid cell is clicked.
 */
package app.bank;

import client.Client;
import event.Listener;
import ui.ListItem;

import java.util.ArrayList;

public final class BankButtonHandler implements Listener {
    public final BankWindow bank;
    public final int mode;
    public final ListItem button;

    public BankButtonHandler(BankWindow bank, ListItem button, int mode) {
        this.mode = mode;
        this.bank = bank;
        this.button = button;
    }

    @Override
    public void onHover(int x, int y) {
        switch(mode) {
            default:
                return;
        }
        
    }

    @Override
    public void onClick(int x, int y, int button) {
        switch(mode) {
            case 0:
                // Cycles -1 → 1 → 2 → -1, shown as red Swap, green Swap and green Insert.
                // BankSlotHandler sends subtype 2 for mode 1 and subtype 3 for mode 2.
                int next = this.bank.swapMode == -1 ? 1 : (this.bank.swapMode == 1 ? 2 : -1);
	    	    this.bank.swapMode = next;
	    	    this.button.label = next == -1 ? "@red@Swap" : (next == 1 ? "@gre@Swap" : "@gre@Insert");
                return;
            default:
                // Closes any open withdraw popup so it does not act on a stale bank selection once
                // the inventory is deposited.
                this.bank.withdrawOpen = false;
                System.currentTimeMillis();
                this.button.hint = null;
                // Holds the ids with a total count above 1 that were already sent. For example,
                // with ids [5, 5, 7] where count(5) is 2, slot 0 sends (5, 2), slot 1 is skipped
                // and slot 2 sends (7, 1).
                ArrayList list = new ArrayList();
                for(int i = 0; i < Client.instance.slotCount; i++) {
                    // stacked items are only deposited once per item id
                    if(Client.instance.getInventoryCount(Client.instance.slotItems[i]) <= 1
                            || !list.contains(Client.instance.slotItems[i])) {
                        // Deposit packet 22, subtype 1: short item id, then the item's whole
                        // inventory count as an int.
                        Client.instance.connection.beginPacket(22);
                        Client.instance.connection.buffer.writeShort(1);
                        Client.instance.connection.buffer.writeShort(Client.instance.slotItems[i]);
                        Client.instance.connection.buffer.writeInt(Client.instance.getInventoryCount(Client.instance.slotItems[i]));
                        Client.instance.connection.sendPacket();
                    }

                    if(Client.instance.getInventoryCount(Client.instance.slotItems[i]) > 1 && !list.contains(Client.instance.slotItems[i]))
                        list.add(Integer.valueOf(Client.instance.slotItems[i]));
                }
        }
        
    }
}
