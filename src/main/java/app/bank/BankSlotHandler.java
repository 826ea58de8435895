/*
 * Turns pointer events on the bank grid into selection changes, popup state and bank packets. A
 * scroll sets the visible page. Hovering over an open withdraw popup picks the row under the
 * pointer, and hovering off it closes it. A click is mapped to a cell and then does one of four
 * things: it acts on the popup option, opens the popup on button 2, runs a two-click swap or
 * insert, or withdraws one item. Every click path shares BankWindow's lastClickTime, so clicks
 * less than 250 ms apart are dropped.
 */
package app.bank;

import client.Client;
import app.dialog.PromptType;
import event.Listener;
import registry.ItemRegistry;
import render.Renderer;
import ui.ListEntry;

public final class BankSlotHandler implements ListEntry, Listener {
	public final BankSlotGrid owner;

	public BankSlotHandler(BankSlotGrid owner) {
		this.owner = owner;
	}

    @Override
	public void onScroll(int page) {
		// Page is the first scrolled row; changing it drops the selection and its popup.
		this.owner.page = page;
		this.owner.selectedSlot = -1;
		this.owner.window.withdrawOpen = false;
	}

    @Override
	public void onHover(int x, int y) {
		BankWindow window = this.owner.window;

        if(window.withdrawOpen) {
            if (x <= window.windowX + window.popupWidth && x >= window.windowX && y <= window.windowY + window.popupHeight && y >= window.windowY) {
                if (y - window.windowY > 13) {
                    // Skips the title row. For example, if fontHeight(1) were 12 and the pointer
                    // were 40 pixels below windowY, the result is (40 − 12) / 12 = 2, the
                    // Withdraw-10 row.
                    window.selectedOption = (y - window.windowY - Renderer.fontHeight(1)) / Renderer.fontHeight(1);
                } else {
                    window.selectedOption = -1;
                }
            } else {
                this.owner.selectedSlot = -1;
                window.withdrawOpen = false;
            }
        }
	}

    @Override
	public void onClick(int x, int y, int button) {
		if (System.currentTimeMillis() - this.owner.window.lastClickTime < 250L) {
			return;
		} else {
			this.owner.window.lastClickTime = System.currentTimeMillis();
		}

		int offsetX = x - this.owner.x - 5;
		int offsetY = y - this.owner.y - 5;
		if (offsetX >= 0 && offsetY >= 0) {
			// The modulo folds clicks beyond the grid back into a cell. Offsets of (100, 70) give
			// column 2 and row 2, which is cell 12. On page 1 that is slot 17.
			int column = offsetX / 47;
			int row = offsetY / 31;
			column %= 5;
			row %= 7;
			int cell = row * 5 + column;
			BankWindow window = this.owner.window;
			// While the popup is open, the selection is kept so the chosen option applies to the
			// slot that opened it.
			if (!window.withdrawOpen) {
				this.owner.selectedSlot = this.owner.page * 5 + cell;
			}

			if (this.owner.selectedSlot >= Client.instance.itemCount) {
				this.owner.selectedSlot = -1;
			}

			if (window.withdrawOpen) {
				if (button == 1) {
					// Option 3 (Withdraw-X) sends nothing yet. It records the slot for the amount
					// prompt and closes the popup.
					if (window.selectedOption == 3) {
						Client.instance.promptSlot = this.owner.selectedSlot;
						Client.instance.showPrompt(PromptType.AMOUNT, 4, true);
						window.withdrawOpen = false;
						return;
					}

					// If the slot holds fewer items than the chosen preset, the option switches to
					// All. With 3 items, Withdraw-5 becomes option 4 and the packet carries 3.
					int amount = window.selectedOption == 0 ? 1
					: (window.selectedOption == 1 ? 5
					: (window.selectedOption == 2 ? 10
					: (window.selectedOption == 4 ? Client.instance.bankCounts[this.owner.selectedSlot] : 0)));
					if (Client.instance.bankCounts[this.owner.selectedSlot] < amount) {
						window.selectedOption = 4;
					}

					// Withdraw packet 22, subtype 0: short item id, then an int amount. Option 5
					// sends the custom withdrawAmount.
					Client.instance.connection.beginPacket(22);
					Client.instance.connection.buffer.writeShort(0);
					Client.instance
							.connection.buffer.writeShort(Client.instance.bankIds[this.owner.selectedSlot]);
					Client.instance.connection.buffer
							.writeInt(window.selectedOption == 5 ? window.withdrawAmount
									: (window.selectedOption == 0 ? 1
									: (window.selectedOption == 1 ? 5
									: (window.selectedOption == 2 ? 10
									: (window.selectedOption == 4
									? Client.instance.bankCounts[this.owner.selectedSlot]
									: 0)))));
					Client.instance.connection.sendPacket();
				}

				// Any click while the popup is open closes it, whether or not an option was sent.
				window.withdrawOpen = false;
				return;
			}

			// Button 2 opens the withdraw popup. Other clicks either withdraw one or run swap/insert.
			if (button == 2) {
				if (this.owner.selectedSlot == -1
						|| Client.instance.bankCounts[this.owner.selectedSlot] == 0) {
					return;
				}

				window.selectedOption = -1;
				// Sizes the popup to the widest expected row, "Withdraw-All" plus the item name,
				// with a 5-pixel margin.
				window.popupWidth = Renderer.textWidth("Withdraw-All "
								+ ItemRegistry.getItem(Client.instance.bankIds[this.owner.selectedSlot]).name,
						1) + 5;
				// 87 pixels fits five options. A custom amount adds 15 once for the sixth row.
				// Clearing the amount resets the height to 87.
				if (window.popupHeight == 87 && window.withdrawAmount != -1) {
					window.popupHeight += 15;
				} else if (window.withdrawAmount == -1) {
					window.popupHeight = 87;
				}

				window.depositMode = false;
				window.withdrawOpen = true;
				// The release of this hold chooses no row.
				Client.instance.requestPending = true;
				// Centers the popup on the pointer, then pulls it back within the grid's area on
				// both axes.
				window.windowX = x - window.popupWidth / 2;
				window.windowY = y - 10;
				if (window.windowX < 0) {
					window.windowX = 5;
				}

				if (window.windowX + window.popupWidth > this.owner.x + 245) {
					window.windowX -= window.windowX + window.popupWidth - (this.owner.x + 245);
				}

				if (window.windowY < 0) {
					window.windowY = 5;
				}

				if (window.windowY + window.popupHeight > this.owner.y + 230) {
					window.windowY -= window.windowY + window.popupHeight - (this.owner.y + 220);
				}
			} else {
				// In swap or insert mode, the first click stores a slot and the second click sends
				// both slots as ints, then the pending state is cleared.
				if (window.swapMode != -1) {
					if (window.pendingSlot == -1) {
						window.pendingSlot = this.owner.page * 5 + cell;
						return;
					}

					Client.instance
							.connection.beginPacket(22);
					Client.instance.connection.buffer.writeShort(window.swapMode != 1 ? 3 : 2);
					Client.instance.connection.buffer.writeInt(window.pendingSlot);
					Client.instance.connection.buffer
							.writeInt(this.owner.page * 5 + cell);
					Client.instance.connection.sendPacket();
					window.pendingSlot = -1;
					this.owner.selectedSlot = -1;
					return;
				}

				if (this.owner.selectedSlot == -1) {
					return;
				}
				// A plain click withdraws exactly one of the selected item.
				Client.instance.connection.beginPacket(22);
				Client.instance.connection.buffer.writeShort(0);
				Client.instance.connection.buffer
						.writeShort(Client.instance.bankIds[this.owner.selectedSlot]);
				Client.instance.connection.buffer.writeInt(1);
				Client.instance.connection.sendPacket();
				this.owner.selectedSlot = -1;
			}

		}
	}
}
