/*
 * Draws the bank as a grid of 5 columns by 7 rows, with the scrollbar and, when one is open, the
 * withdraw or deposit option popup. BankSlotHandler serves as both the grid's listener and the
 * scrollbar's scroll listener. It writes page and selectedSlot, and layout reads them on every
 * draw. The popup's position, size and highlighted row come from fields on BankWindow that the
 * handler sets. Cells are 47 pixels apart horizontally and 31 pixels apart vertically, and the
 * handler uses the same pitch to map a click back to a slot.
 */
package app.bank;

import app.ui2.Widget;
import client.Client;
import app.defs.ItemDef;
import registry.ItemRegistry;
import render.Renderer;
import ui.Scrollbar;

import java.util.ArrayList;

public final class BankSlotGrid extends Widget {
	public String title;
	public final Scrollbar scrollBar;
	/**
	 * Color and alpha used to fill empty and unselected cells.
	 */
	public final int fillColor = 10000536;
	public final int opacity = 160;
	public final BankWindow window;
	public int page;
	/**
	 * Absolute bank index of the selected slot, not the index within the visible page. -1 means no
	 * slot is selected.
	 */
	public int selectedSlot;

	public BankSlotGrid(BankWindow bankWindow) {
        window = bankWindow;
        new ArrayList<>();
        new ArrayList<>();
		page = 0;
		selectedSlot = -1;
		x = 0;
		y = 5;
		width = 235;
		height = 215;
		scrollBar = new Scrollbar(0, 10, 252, 217);
		scrollBar.canvas = canvas;
		scrollBar.customBackground = false;
		scrollBar.parent = this;
		scrollBar.visibleRows = 6;
		scrollBar.totalRows = 33;
		scrollBar.offsetX = scrollBar.x;
		scrollBar.offsetY = scrollBar.y;
		// Scrolling calls BankSlotHandler.onScroll, which sets page to the top visible row.
		scrollBar.scrollListener = new BankSlotHandler(this);
		children.add(scrollBar);
        listener = new BankSlotHandler(this);
	}

	@Override
	public String getText() {
		return title;
	}

	@Override
	public void setText(String s) {
		title = s;
	}
	
	@Override
	public void layout() {
		Scrollbar scrollbar = scrollBar;
		// Resets the scrollbar to 33 rows on every draw, which replaces the 4 that the BankWindow
		// constructor sets.
		scrollbar.totalRows = 33;
		// page counts rows and each row holds 5 slots. On page 3 the first cell shows bank index
		// 15 and the 35th cell shows index 49. endIndex is the cell number within the page and
		// runs from 0 to 34.
		int startIndex = page * 5;
		int endIndex = 0;
		for (int y = 0; y < 7; y++) {
			for (int x = 0; x < 5; x++) {
				// A cell is drawn as an empty frame when the bank arrays are missing, when the
				// index is past itemCount, or when the stored count is 0.
				if (null == Client.instance.bankIds || startIndex + endIndex >= Client.instance.itemCount
						|| startIndex + endIndex >= 0 && Client.instance.bankIds[startIndex + endIndex] == 0
								&& Client.instance.bankCounts[startIndex + endIndex] == 0
						|| startIndex + endIndex >= 0 && Client.instance.bankCounts[startIndex + endIndex] == 0) {
					canvas.drawRect(this.x + 5 + x * 47, 48, this.y + 5 + y * 31 + 1, 32, 0);
					canvas.fillRect(this.x + 5 + x * 47 + 1, this.y + 5 + y * 31 + 2, 46, 30, fillColor, opacity);
				} else if (startIndex + endIndex >= 0) {
					ItemDef itemDef = ItemRegistry
							.getItem(Client.instance.bankIds[startIndex + endIndex]);
					canvas.drawRect(this.x + 5 + x * 47, 48, this.y + 5 + y * 31 + 1, 32, 0);
					canvas.fillRect(this.x + 5 + x * 47 + 1, this.y + 5 + y * 31 + 2, 46, 30,
							endIndex == selectedSlot - page * 5 ? 0xff0000 : fillColor, opacity);
					canvas.drawSprite(canvas.sprites[itemDef.src],
							this.x + 5 + x * 47 + 1, this.y + 5 + y * 31 + 2,
							width < 48 ? width : 48, height < 32 ? height : 32, itemDef.color, 0, false, 0, 1, 0, -1);
					int k1 = Client.instance.bankCounts[startIndex + endIndex];
					String str = "" + k1;
					// Examples: 1500000 shows as green "1.50M", 2500 shows as "2.50K", and 999
					// shows as "999".
					if (k1 >= 1000000) {
						str = "@gre@" + String.format("%.2f", new Object[]{k1 / 1000000D}) + "M";
					} else if (k1 >= 1000) {
						str = String.format("%.2f", new Object[]{k1 / 1000D}) + "K";
					}
					canvas.drawString(this.x + 5 + x * 47 + 1, this.y + 15 + y * 31 + 2, 0, str, 65280, 0);
				}
				endIndex++;
			}
		}
		scrollBar.drawAt(this.x, this.y + 6);

        if(window.withdrawOpen) {
		    // Reads bankIds at selectedSlot, which the handler only sets to a slot with a nonzero
		    // count when it opens this popup. Option i is drawn at windowY + 10 + spacing × (i +
		    // 1), the same rows that BankSlotHandler.onHover maps the pointer back onto.
		    int itemDefIndex = Client.instance.bankIds[selectedSlot];
		    if (itemDefIndex != -1) {
		        int spacing = Renderer.fontHeight(1);
		        ItemDef itemDef = ItemRegistry.getItem(itemDefIndex);
		        canvas.fillRect(window.windowX, window.windowY, window.popupWidth, window.popupHeight, 0xD0D0D0, 160);
		        canvas.drawString(window.windowX, window.windowY + 10, 1, "Choose option", 65535, 0);
		        canvas.drawString(window.windowX, window.windowY + 10 + spacing, 1, " Withdraw-1 <col=16307563>" + itemDef.name,
				    window.selectedOption == 0 ? 16776960 : 16777215, 0);
		        canvas.drawString(window.windowX, window.windowY + 10 + spacing * 2, 1, " Withdraw-5 <col=16307563>" + itemDef.name,
				    window.selectedOption == 1 ? 16776960 : 16777215, 0);
		        canvas.drawString(window.windowX, window.windowY + 10 + spacing * 3, 1,
				    " Withdraw-10 <col=16307563>" + itemDef.name, window.selectedOption == 2 ? 16776960 : 16777215, 0);
		        canvas.drawString(window.windowX, window.windowY + 10 + spacing * 4, 1, " Withdraw-X <col=16307563>" + itemDef.name,
				    window.selectedOption == 3 ? 16776960 : 16777215, 0);
		        canvas.drawString(window.windowX, window.windowY + 10 + spacing * 5, 1,
				    " Withdraw-All <col=16307563>" + itemDef.name, window.selectedOption == 4 ? 16776960 : 16777215, 0);
		        // The sixth row, option 5, appears only once a custom withdraw amount is set.
		        // BankSlotHandler sizes the popup 15 pixels taller for it.
		        if (window.withdrawAmount != -1) {
			        canvas.drawString(window.windowX, window.windowY + 10 + spacing * 6, 1,
					    " Withdraw-" + window.withdrawAmount + " <col=16307563>" + itemDef.name,
					    window.selectedOption == 5 ? 16776960 : 16777215, 0);
        	    }
		    }
        }

        // Uses the same row layout as the withdraw popup, but reads the item from the inventory
        // slot depositSlot and shows depositAmount.
        if(window.depositMode) {
			int itemDefIndex = Client.instance.slotItems[window.depositSlot];
			if (itemDefIndex != -1) {
				int spacing = Renderer.fontHeight(1);
				ItemDef itemDef = ItemRegistry.getItem(itemDefIndex);
				canvas.fillRect(window.windowX, window.windowY, window.popupWidth, window.popupHeight, 0xD0D0D0, 160);
				canvas.drawString(window.windowX, window.windowY + 10, 1, "Choose option", 65535, 0);
				canvas.drawString(window.windowX, window.windowY + 10 + spacing, 1, " Deposit-1 <col=16307563>" + itemDef.name,
					window.selectedOption == 0 ? 16776960 : 16777215, 0);
				canvas.drawString(window.windowX, window.windowY + 10 + spacing * 2, 1, " Deposit-5 <col=16307563>" + itemDef.name,
					window.selectedOption == 1 ? 16776960 : 16777215, 0);
				canvas.drawString(window.windowX, window.windowY + 10 + spacing * 3, 1,
					" Deposit-10 <col=16307563>" + itemDef.name, window.selectedOption == 2 ? 16776960 : 16777215, 0);
				canvas.drawString(window.windowX, window.windowY + 10 + spacing * 4, 1, " Deposit-X <col=16307563>" + itemDef.name,
					window.selectedOption == 3 ? 16776960 : 16777215, 0);
				canvas.drawString(window.windowX, window.windowY + 10 + spacing * 5, 1,
					" Deposit-All <col=16307563>" + itemDef.name, window.selectedOption == 4 ? 16776960 : 16777215, 0);
				if (window.depositAmount != -1) {
					canvas.drawString(window.windowX, window.windowY + 10 + spacing * 6, 1,
						" Deposit-" + window.depositAmount + " <col=16307563>" + itemDef.name,
						window.selectedOption == 5 ? 16776960 : 16777215, 0);
				}
			}
		}
	}

	@Override
	public boolean isEnabled() {
		return false;
	}
}
