/*
 * Serves as a shared callback object, and kind picks its role. The byte[] constructor makes a
 * big-endian byte reader (kind 2), and the n_2[] constructor makes a holder of a status and an
 * array (kind 0). Other kinds act as a view handler for a BottomSheetBehavior and as touch
 * handlers for a bank deposit window, an inventory slot, a ShuffleGame, an option menu and a tab
 * panel. data holds the object each role acts on. position is the read cursor, or the slot, digit,
 * tab or option index tied to the task. Touch handlers read and write client state through
 * Client.instance and send packets through its connection.
 */
package app.ui;

import D.f_2;
import D.n_2;
import H.v_2;

import android.view.View;

import app.bank.BankWindow;
import app.bank.ShuffleGame;
import client.Client;
import registry.ItemRegistry;
import app.defs.ItemDef;
import app.dialog.PromptType;
import event.Listener;
import app.io.ByteBuffer2;
import app.menu.TextMenu;
import app.options.OptionMenu;
import render.Renderer;
import app.ui2.Widget;
import ui.ActionTile;
import ui.BlankElement;
import ui.ListItem;
import ui.TabPanel;
import ui.WidgetFilter;
import ui.WidgetSizer;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;

public final class EventTask implements v_2, Listener {
   // Selects which of the shared callbacks this instance serves
   public final int kind;
   public final Object data;
   /**
    * For the byte readers this is a read cursor, advanced past each value read. For the other
    * kinds it is a fixed index or a number handed on to a callee.
    */
   public int position;

   public EventTask(Object data, int position, int kind) {
      this.kind = kind;
      this.data = data;
      this.position = position;
   }

   /**
    * Returns the byte at the cursor as a signed value and advances by one. Reading past the end
    * throws ArrayIndexOutOfBoundsException.
    */
   public byte readByte() {
      return ((byte[])this.data)[this.position++];
   }

   /**
    * Scans forward to the next byte 10 (a line feed) and returns the bytes before it, decoded with
    * the platform default charset; the cursor ends just past the line feed. With bytes "ab\n" from
    * 0, the loop stops with position 3 and the length is 3 - 0 - 1 = 2, giving "ab". With no line
    * feed ahead, the scan runs off the array and throws.
    */
   public String readLine() {
      int start = this.position;

      int index;
      do {
         index = this.position;
         this.position = index + 1;
      } while (((byte[])this.data)[index] != 10);

      return new String((byte[])this.data, start, this.position - start - 1);
   }

   /**
    * Only kinds 4 and 5 react to hover; every other kind returns at once.
    */
   @Override
   public void onHover(int x, int y) {
      String label;
      switch (this.kind) {
         case 4:
            // A tap inside the amount popup picks a row, a tap outside closes it
            BankWindow bank = (BankWindow)this.data;
            // Any hover clears withdrawOpen, even while the deposit popup is closed.
            bank.withdrawOpen = false;
            if (bank.depositMode) {
               if (x > bank.windowX + bank.popupWidth || x < bank.windowX || y > bank.windowY + bank.popupHeight || y < bank.windowY) {
                  bank.depositMode = false;
                  return;
               }

               // Rows are measured from the popup top. The first 13 pixels select nothing, one
               // font-1 line is then skipped, and each further font-1 line is one option. With a
               // font height of 12, a hover 40 pixels below windowY gives (40 - 12) / 12 = 2, the
               // third row.
               y -= bank.windowY;
               if (y <= 13) {
                  bank.selectedOption = -1;
                  return;
               }

               y -= Renderer.fontHeight(1);
               bank.selectedOption = y / Renderer.fontHeight(1);
            }
         // Kind 4 falls through to this break once its selection is updated.
         case 3:
         default:
            break;
         case 5:
            // Rebuild the context menu for the tapped inventory slot
            Client.instance.menu.removeAt(0);
            Client.instance.menu.removeAt(1);
            Client.instance.menu.removeAt(2);
            Client.instance.menu.removeAt(3);
            Client.instance.menu.removeAt(4);
            Client.instance.menu.removeAt(5);
            Client.instance.menu.removeAt(6);
            Client.instance.menu.removeAt(7);
            Client.instance.menu.removeAt(8);
            Client.instance.menu.removeAt(9);
            Client.instance.menu.removeAt(10);
            Client.instance.menu.removeAt(11);
            Client.instance.menu.removeAt(12);
            Client.instance.menu.removeAt(13);
            Client.instance.menu.removeAt(14);
            Client.instance.menu.removeAt(15);
            Client.instance.menu.removeAt(16);
            Client.instance.menu.removeAt(17);
            Client.instance.menu.removeAt(18);
            Client.instance.menu.removeAt(19);
            // The clear comes after the per-index removals, so no entry from the previous slot is
            // left.
            Client.instance.menu.clear();
            ActionTile tile = (ActionTile)this.data;
            int itemId = tile.iconIndex;
            // An iconIndex of -1 marks an empty slot: the menu stays cleared and is not opened.
            if (itemId != -1) {
               ItemRegistry.getItem(itemId);
               itemId = tile.iconIndex;
               // A pending spell takes priority over a pending item. Only spells of type 3 add an
               // entry, so other spells add nothing for this slot.
               if (Client.instance.selectedSpell >= 0) {
                  if (ItemRegistry.spell(Client.instance.selectedSpell).type == 3) {
                     label = "Cast " + ItemRegistry.spell(Client.instance.selectedSpell).name + " on";
                     // The Cast row is keyed by the item id, while the Use-with row below is keyed
                     // by the slot position.
                     Client.instance.menu.addPair(itemId, "@lre@" + ItemRegistry.getItem(itemId).name, 39, label, Client.instance.selectedSpell);
                  }
               } else {
                  if (Client.instance.selectedItemSlot >= 0) {
                     TextMenu menu = Client.instance.menu;
                     String itemLabel = "@lre@" + ItemRegistry.getItem(itemId).name;
                     label = "Use " + Client.instance.selectedItemName + " with";
                     menu.addPair(this.position, itemLabel, 47, label, Client.instance.selectedItemSlot);
                  } else {
                     String suffix;
                     // The suffix comes from the client string table at textIndex + 525; for
                     // textIndex 3 the entry read is 528. A textIndex of -1 or a null entry means
                     // no suffix.
                     if (ItemRegistry.getItem(itemId).textIndex == -1 || Client.stringTable[ItemRegistry.getItem(itemId).textIndex + 525] == null) {
                        suffix = null;
                     } else {
                        suffix = (String)Client.stringTable[ItemRegistry.getItem(itemId).textIndex + 525];
                     }

                     int[] equipped = Client.instance.inventoryEquipped;
                     int slot = this.position;
                     boolean listed;
                     // An equipped slot offers Remove. An unequipped item with any equipFlags bit
                     // set offers Wear, or Wield when bit 8 or 16 (mask 24) is set.
                     if (equipped[slot] == 1) {
                        Client.instance.menu.addRow(slot, 40, "Remove", "@lre@" + ItemRegistry.getItem(itemId).name + (suffix != null ? "@whi@ " + suffix : ""));
                        listed = true;
                     } else if (ItemRegistry.getItem(itemId).equipFlags != 0) {
                        if ((ItemRegistry.getItem(itemId).equipFlags & 24) == 0) {
                           label = "Wear";
                        } else {
                           label = "Wield";
                        }

                        Client.instance.menu.addRow(slot, 41, label, "@lre@" + ItemRegistry.getItem(itemId).name + (suffix != null ? "@whi@ " + suffix : ""));
                        listed = true;
                     } else {
                        listed = false;
                     }

                     // Item actions are listed only for items whose parentId is -1. Null or empty
                     // strings are skipped, and each kept action passes its array index as the
                     // option.
                     if (ItemRegistry.getItem(itemId).actions != null && ItemRegistry.getItem(itemId).actions.length > 0 && ItemRegistry.getItem(itemId).parentId == -1) {
                        ItemDef def = ItemRegistry.getItem(itemId);

                        int index = 0;

                        while (true) {
                           if (index >= def.actions.length) {
                              break;
                           }

                           if (def.actions[index] != null && !def.actions[index].equals("")) {
                              // The suffix is shown only on the first row added: once listed is
                              // true, later action rows leave it off.
                              Client.instance.menu.addCentered(slot, index, def.actions[index], "@lre@" + ItemRegistry.getItem(itemId).name + (!listed && suffix != null ? "@whi@ " + suffix : ""));
                              listed = true;
                           }

                           ++index;
                        }
                     }

                     // Use, Drop and Drop X carry the slot, while Examine carries the item id.
                     Client.instance.menu.addRow(slot, 43, "Use", "@lre@" + ItemRegistry.getItem(itemId).name);
                     Client.instance.menu.addRow(slot, 44, "Drop", "@lre@" + ItemRegistry.getItem(itemId).name);
                     Client.instance.menu.addRow(slot, 45, "Drop X", "@lre@" + ItemRegistry.getItem(itemId).name);
                     Client.instance.menu.addRow(itemId, 46, "Examine", "@lre@" + ItemRegistry.getItem(itemId).name);
                  }
               }

               Client.instance.openMenu();
            }
            break;
      }
   }

   /**
    * Reads three bytes big-endian as an unsigned 24-bit value and advances by three; bytes 01 00
    * 02 give 65536 + 0 + 2 = 65538.
    */
   public int readMedium() {
      int start = this.position;
      this.position += 3;
      return ((((byte[])this.data)[start] & 255) << 16) + ((((byte[])this.data)[start + 1] & 255) << 8) + (((byte[])this.data)[start + 2] & 255);
   }

   /**
    * Hands the stored position to the BottomSheetBehavior's B and returns true.
    */
   @Override
   public boolean h(View view) {
      ((BottomSheetBehavior)this.data).B(this.position);
      return true;
   }

   /**
    * Reads four bytes big-endian and advances by four. The top byte shifted by 24 can set the sign
    * bit, so bytes FF FF FF FE give -2.
    */
   public int readInt() {
      int start = this.position;
      this.position += 4;
      return ((((byte[])this.data)[start] & 255) << 24) + ((((byte[])this.data)[start + 1] & 255) << 16) + ((((byte[])this.data)[start + 2] & 255) << 8) + (((byte[])this.data)[start + 3] & 255);
   }

   /**
    * Reads two bytes big-endian as an unsigned value from 0 to 65535 and advances by two; bytes 01
    * 02 give 258.
    */
   public int readShort() {
      int start = this.position;
      this.position += 2;
      return ((((byte[])this.data)[start] & 255) << 8) + (((byte[])this.data)[start + 1] & 255);
   }

   /**
    * Kinds 3 to 6 each have their own case. Every other kind runs the tab-panel case under
    * default, so its data must be a TabPanel.
    */
   @Override
   public void onClick(int x, int y, int action) {
      long now;
      switch (this.kind) {
         case 3:
            ShuffleGame game = (ShuffleGame)this.data;
            // position is appended as decimal text, so a secret "12" with position 3 becomes
            // "123". At four or more characters the string is sent with packet 100, the window is
            // closed and the secret is reset.
            game.secret = game.secret + this.position;
            if (game.secret.length() >= 4) {
               Client.instance.connection.beginPacket(100);
               Client.instance.connection.buffer.writeLine(game.secret);
               Client.instance.connection.sendPacket();
               Client.instance.activeWindow = null;
               game.secret = "";
            }

            // The board is rebuilt after every tap, including the one that sent the secret.
            game.buildBoard();
            break;
         case 4:
            // Action 2 opens the amount popup, otherwise a popup row or a single item is sent
            now = System.currentTimeMillis();
            BankWindow bank = (BankWindow)this.data;
            // Taps that come less than 250 ms after the last accepted one are ignored, and only
            // accepted taps reset the timer.
            if (now - bank.lastClickTime >= 250L) {
               bank.lastClickTime = System.currentTimeMillis();
               int slot = this.position;
               if (action == 2) {
                  bank.pendingSlot = -1;
                  // The popup opens only for a slot below slotCount that holds an item id or an
                  // amount.
                  if ((Client.instance.slotItems[slot] != 0 || Client.instance.slotAmounts[slot] != 0) && Client.instance.slotCount > slot) {
                     bank.selectedOption = -1;
                     bank.depositSlot = slot;
                     int relativeX = x - bank.x2 - 5;
                     int relativeY = y - bank.y2 - 5;
                     // Taps left of or above the point 5 pixels inside x2,y2 do not open the
                     // popup.
                     if (relativeX >= 0 && relativeY >= 0) {
                        bank.popupWidth = 5 + Renderer.textWidth("Deposit-All " + ItemRegistry.getItem(Client.instance.slotItems[slot]).name, 1);
                        System.out.println(bank.popupHeight);
                        int height = bank.popupHeight;
                        // popupHeight is reset to 87 when no custom depositAmount is stored. When
                        // one is stored and the height is still 87, one 15-pixel row is added,
                        // giving 102.
                        if (height == 87 && bank.depositAmount != -1) {
                           bank.popupHeight = height + 15;
                        } else if (bank.depositAmount == -1) {
                           bank.popupHeight = 87;
                        }

                        height = bank.popupHeight;
                        // The popup is centred on the tap, pushed left to stay within screenWidth,
                        // then moved to 270 if it would start left of 250. A tap at x 400 with
                        // width 120 starts at 340; with screenWidth 440 its right edge 460 shifts
                        // it left by 20, to 320.
                        bank.windowX = x - bank.popupWidth / 2;
                        bank.windowY = y;
                        int right = bank.popupWidth + bank.windowX;
                        int screenWidth = Client.instance.screenWidth;
                        if (right > screenWidth) {
                           bank.windowX = bank.windowX - (right - screenWidth);
                        }

                        if (bank.windowX < 250) {
                           bank.windowX = 270;
                        }

                        // If the popup bottom would pass y2 + 230, the popup is lifted so its
                        // bottom sits at y2 + 210.
                        int bottom = height + y;
                        if (bottom > bank.y2 + 230) {
                           bank.windowY = y - (bottom - (bank.y2 + 210));
                        }

                        bank.depositMode = true;
                        // The release of this hold chooses no row.
                        Client.instance.requestPending = true;
                     }
                  }
               } else if (bank.depositMode) {
                  // Option 3 asks for an amount through the prompt and sends nothing here.
                  if (bank.selectedOption == 3) {
                     Client.instance.promptSlot = bank.depositSlot;
                     Client.instance.showPrompt(PromptType.AMOUNT, 6, true);
                     bank.depositMode = false;
                  } else {
                     // This first amount serves only the stock check. If the inventory holds fewer
                     // than the chosen fixed amount, the choice becomes option 4 and the actual
                     // count is sent, so choosing 10 while holding 3 sends 3. Option 5 gives 0
                     // here and is never switched.
                     int amount = 0;
                     if (bank.selectedOption == 0) {
                        amount = 1;
                     } else if (bank.selectedOption == 1) {
                        amount = 5;
                     } else if (bank.selectedOption == 2) {
                        amount = 10;
                     } else if (bank.selectedOption == 4) {
                        amount = Client.instance.slotAmounts[bank.depositSlot];
                     }

                     if (Client.instance.getInventoryCount(Client.instance.slotItems[bank.depositSlot]) < amount) {
                        bank.selectedOption = 4;
                     }

                     // The packet carries the short 1, the item id as a short and the amount as an
                     // int. Option 5 sends depositAmount and option 4 sends the inventory count.
                     Client.instance.connection.beginPacket(22);
                     Client.instance.connection.buffer.writeShort(1);
                     Client.instance.connection.buffer.writeShort(Client.instance.slotItems[bank.depositSlot]);
                     ByteBuffer2 buffer = Client.instance.connection.buffer;
                     amount = 0;
                     if (bank.selectedOption == 5) {
                        amount = bank.depositAmount;
                     } else if (bank.selectedOption == 0) {
                        amount = 1;
                     } else if (bank.selectedOption == 1) {
                        amount = 5;
                     } else if (bank.selectedOption == 2) {
                        amount = 10;
                     } else if (bank.selectedOption == 4) {
                        amount = Client.instance.getInventoryCount(Client.instance.slotItems[bank.depositSlot]);
                     }

                     buffer.writeInt(amount);
                     Client.instance.connection.sendPacket();
                     bank.depositMode = false;
                  }
               } else {
                  // A tap without action 2 while the popup is closed sends a single item of the
                  // slot with the same layout.
                  Client.instance.connection.beginPacket(22);
                  Client.instance.connection.buffer.writeShort(1);
                  Client.instance.connection.buffer.writeShort(Client.instance.slotItems[slot]);
                  Client.instance.connection.buffer.writeInt(1);
                  Client.instance.connection.sendPacket();
               }
            }
            break;
         case 5:
            now = System.currentTimeMillis();
            // An action-2 press at least 50 ms after the previous accepted one sets requestPending
            // and zeroes the mouse button, click and hold time.
            if (now - Client.instance.lastRequestTime >= 50L && action == 2) {
               Client.instance.requestPending = true;
               Client.instance.mouseButton = 0;
               Client.instance.mouseClick = 0;
               Client.instance.mouseHoldTime = 0;
               Client.instance.lastRequestTime = System.currentTimeMillis();
            }
            break;
         case 6:
            now = System.currentTimeMillis();
            OptionMenu options = (OptionMenu)this.data;
            // Option taps are accepted at most once per 750 ms. The option index held in position
            // is sent as one byte with packet 116.
            if (now - options.lastTime >= 750L) {
               options.lastTime = System.currentTimeMillis();
               Client.instance.connection.beginPacket(116);
               Client.instance.connection.buffer.writeByte(this.position);
               Client.instance.connection.sendPacket();
               Client.instance.mouseClick = 0;
               Client.instance.pendingOption = false;
               Client.instance.mouseClick = 0;
            }
            break;
         default:
            // Switch to the tapped tab and lay out its page beside or below the tab row
            TabPanel panel = (TabPanel)this.data;
            int index = this.position;
            // An out-of-range index or a tap on the already selected tab changes nothing.
            if (index >= 0 && index < panel.tabs.size() && index != panel.selectedTab) {
               panel.selectedTab = index;
               ArrayList children = panel.children;
               int count = children.size();

               // Every ListItem child is first reset to the unselected background and disabled, so
               // only the new tab ends up highlighted.
               for (int i = 0; i < count; ++i) {
                  Widget child = (Widget)children.get(i);
                  if (child instanceof ListItem) {
                     ListItem item = (ListItem)child;
                     item.background = 10000536;
                     item.enabled = false;
                  }
               }

               // The highlighted entry is the selectedTab-th child that passes WidgetFilter(1),
               // found by skipping that many matches.
               Widget selected = (Widget)f_2.g(
                  children.stream().filter(new WidgetFilter(1)).skip(panel.selectedTab).findFirst()
               );
               if (selected instanceof ListItem) {
                  ListItem item = (ListItem)selected;
                  item.background = 40000;
                  item.enabled = true;
               }

               BlankElement page = (BlankElement)panel.tabs.get(panel.selectedTab);
               int offsetX;
               if (panel.tabsOnTop) {
                  offsetX = 15;
               } else {
                  // With tabs at the side, the page starts 15 pixels past the widest tab label, as
                  // measured by WidgetSizer. With tabs on top, it starts 15 pixels in and one
                  // font-5 line down.
                  offsetX = 15 + f_2.a(panel.tabLabels.stream().mapToInt(new WidgetSizer(panel, 0)).max());
               }

               int offsetY;
               if (panel.tabsOnTop) {
                  offsetY = Renderer.fontHeight(5);
               } else {
                  offsetY = 0;
               }

               children = page.children;
               count = children.size();

               for (int i = 0; i < count; ++i) {
                  Widget child = (Widget)children.get(i);
                  // An offsetX of -1 means the child's offsets are not yet recorded, so its first
                  // x,y are saved. Later layouts start from the saved offsets rather than adding
                  // up. A child saved at x 20, in a panel at x 100 with side tabs 60 wide, lands
                  // at 100 + 75 + 20 = 195.
                  if (child.offsetX == -1) {
                     child.offsetX = child.x;
                     child.offsetY = child.y;
                  }

                  child.x = offsetX + panel.x + child.offsetX;
                  child.y = offsetY + panel.y + child.offsetY;
               }
            }
      }
   }

   /**
    * This is the byte-reader form: kind 2, with the cursor at the start of data.
    */
   public EventTask(byte[] data) {
      this.kind = 2;
      this.data = data;
      this.position = 0;
   }

   /**
    * This is the kind 0 form: position carries a status code and data an n_2 array, and
    * TypefaceLoader.loadFont reads them back that way.
    */
   public EventTask(int position, n_2[] data) {
      this.kind = 0;
      this.position = position;
      this.data = data;
   }
}
