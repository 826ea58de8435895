/*
 * Serves both as a click listener and as a record for entries read into ItemRegistry.entries.
 * Clicking sends packet 100 with itemIndex as a short, whatever the kind. Kind 0 comes from
 * BossingShopScreen's Buy buttons, and readEntries creates kind 2, which also prints the click id.
 */
package app.ui4;

import app.ui.EventTask;
import client.Client;
import event.Listener;
import registry.ItemRegistry;

public final class Slot implements Listener {
    public final int kind;
    public int itemIndex;

    public Slot(int itemIndex, int kind) {
        this.kind = kind;
        this.itemIndex = itemIndex;
    }

    public Slot() {
        this.kind = 2;
    }

    /**
     * Reads a short count, then a fixed run of fields per entry. Every field is read even though
     * only the sixth is kept, so the next entry starts at the right place in the stream.
     */
    public static void readEntries(EventTask task) {
        int count = task.readShort();
        for (int i = 0; i < count; i++) {
            Slot slot = new Slot();
            task.readInt();
            task.readByte();
            task.readInt();
            task.readInt();
            task.readShort();
            slot.itemIndex = task.readShort();
            task.readInt();
            task.readInt();
            task.readInt();
            task.readInt();
            task.readInt();
            task.readInt();
            // 65535 is stored as "no index"
            if (slot.itemIndex == 65535) {
                slot.itemIndex = -1;
            }
            // Entries are appended, so repeated calls add to whatever the registry already holds.
            ItemRegistry.entries.add(slot);
        }
    }

    @Override
    public void onHover(int x, int y) {
    }

    @Override
    public void onClick(int x, int y, int id) {
        switch (this.kind) {
            case 0:
                Client.instance.connection.beginPacket(100);
                Client.instance.connection.buffer.writeShort(this.itemIndex);
                Client.instance.connection.sendPacket();
                return;
            case 1:
                Client.instance.connection.beginPacket(100);
                Client.instance.connection.buffer.writeShort(this.itemIndex);
                Client.instance.connection.sendPacket();
                return;
            default:
                System.out.println(id);
                Client.instance.connection.beginPacket(100);
                Client.instance.connection.buffer.writeShort(this.itemIndex);
                Client.instance.connection.sendPacket();
                return;
        }
    }
}
