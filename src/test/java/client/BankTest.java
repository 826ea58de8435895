/*
 * Drives the bank screen through a Robolectric client session connected to a GameServer. Each test
 * logs a player in, says ::bank and enters the PIN by tapping the shuffled pad's labels. It then
 * taps or holds screen points worked out from widget geometry and waits for client or server state
 * to follow. Assertions check both sides: the client's bank and inventory counts, and the server
 * player's bank, presets and received packet list.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import app.bank.BankSlotGrid;
import app.bank.BankWindow;
import app.bank.PresetPanel;
import app.bank.ShuffleGame;
import app.ui2.Widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import render.Renderer;
import server.GameServer;
import ui.ActionTile;
import ui.ListItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BankTest extends GameTest {
	/**
	 * The server-side player of the running test, kept in a field so the waitFor lambdas and
	 * lobstersBanked can reach it.
	 */
	private GameServer.Player p;


	/** Logs in, opens the bank and enters the PIN on its shuffled pad. */
	BankWindow bank(String name) throws Exception {
		// bank() waits for six bank items as well as the window, so the grid is filled before any
		// cell is tapped.
		p = player(name);
		session.say("::bank");
		enterPin("1234");
		session.waitFor(() -> session.client.activeWindow instanceof BankWindow && session.client.itemCount == 6);
		return (BankWindow) session.client.activeWindow;
	}

	void enterPin(String pin) throws Exception {
		// The pad is shuffled, so digits are found by their widget label rather than by position.
		session.waitFor(() -> session.client.activeWindow instanceof ShuffleGame);
		for (char digit : pin.toCharArray()) {
			session.tapWidget(String.valueOf(digit));
		}
	}

	/** The middle of the bank cell that shows bank slot i on the first page. */
	int[] cell(BankWindow bank, int slot) {
		BankSlotGrid grid = bank.grid;
		// Cells are 47 by 31 pixels in five columns, inset 5 from the grid, and the offsets 24 and
		// 16 land near a cell's middle. Slot 6, for example, is column 1, row 1: grid.x + 76,
		// grid.y + 52.
		return new int[] {grid.x + 5 + slot % 5 * 47 + 24, grid.y + 5 + slot / 5 * 31 + 16};
	}

	/** Taps row option (0 Withdraw-1 ... 3 X, 4 All, 5 custom) of the open popup. */
	void tapPopupRow(BankWindow bank, int option) throws Exception {
		int h = Renderer.fontHeight(1);
		// Rows are one font height tall and row 0 starts one font height below the window top, so
		// option n is tapped at windowY + h*(n+1) + h/2.
		session.tap(bank.windowX + 10, bank.windowY + h * (option + 1) + h / 2);
	}

	@Test
	public void aWrongPinIsRefusedAndTheRightOneOpensTheBank() throws Exception {
		p = player("pina");
		session.say("::bank");
		enterPin("8765");
		// A wrong PIN leaves the pad shown and the bank locked until the right PIN is entered.
		session.waitFor(() -> p.chat.contains("::bank") && p.received.contains(100));
		session.waitFor(() -> session.client.activeWindow instanceof ShuffleGame);
		assertTrue(!p.bank.unlocked);
		enterPin("1234");
		session.waitFor(() -> session.client.activeWindow instanceof BankWindow);
		assertTrue(p.bank.unlocked);
	}

	@Test
	public void withdrawByTapAndByPopupAndByTypedAmount() throws Exception {
		BankWindow bank = bank("walt");
		int[] lobsters = cell(bank, 1);
		session.tap(lobsters[0], lobsters[1]);
		// A plain tap withdraws one, taking the bank count from 12 to 11.
		session.waitFor(() -> session.client.bankCounts[1] == 11);
		assertEquals(3, session.client.getInventoryCount(3));

		// A 900 ms hold opens the withdraw popup instead of withdrawing.
		session.touch(lobsters[0], lobsters[1], 900);
		session.waitFor(() -> bank.withdrawOpen);
		tapPopupRow(bank, 1);
		// Row 1 takes five, taking the count from 11 to 6.
		session.waitFor(() -> session.client.bankCounts[1] == 6);

		session.touch(lobsters[0], lobsters[1], 900);
		session.waitFor(() -> bank.withdrawOpen);
		tapPopupRow(bank, 3);
		// Row 3 opens the amount prompt instead of withdrawing; typing 4 and Enter takes the count
		// from 6 to 2.
		session.waitFor(() -> session.client.modal.isActive());
		session.type("4");
		session.key(KeyEvent.KEYCODE_ENTER);
		session.waitFor(() -> session.client.bankCounts[1] == 2);
		assertEquals(4, bank.withdrawAmount);
		// The typed digit was the amount alone: no preset was loaded by it.
		assertTrue(!p.received.contains(237));
		// The inventory holds 3 + 5 + 4 = 12 of item 3.
		assertEquals(12, session.client.getInventoryCount(3));

		// The cells from the one after the last item hold nothing: a tap or a hold there sends nothing
		int sent = p.received.size();
		for (int slot = 6; slot < 8; slot++) {
			int[] empty = cell(bank, slot);
			session.tap(empty[0], empty[1]);
			session.touch(empty[0], empty[1], 900);
			session.settle();
			assertTrue(!bank.withdrawOpen);
		}
		assertEquals(sent, p.received.size());
	}

	@Test
	public void depositByTileByPopupAndTheWholeInventory() throws Exception {
		BankWindow bank = bank("dora");
		ActionTile coins = (ActionTile) bank.slots.get(0);
		// A tap on an inventory tile deposits it, taking the first bank stack to 5001.
		session.tap(coins.x + 20, coins.y + 15);
		session.waitFor(() -> p.bank.items.get(0)[1] == 5001);

		ActionTile essence = (ActionTile) bank.slots.get(7);
		session.touch(essence.x + 20, essence.y + 15, 900);
		session.waitFor(() -> bank.depositMode);
		// Row 2 of the deposit popup leaves 15 of item 6; the typed 5 then leaves 10.
		tapPopupRow(bank, 2);
		session.waitFor(() -> session.client.getInventoryCount(6) == 15);
		session.touch(essence.x + 20, essence.y + 15, 900);
		session.waitFor(() -> bank.depositMode);
		tapPopupRow(bank, 3);
		session.waitFor(() -> session.client.modal.isActive());
		assertTrue(!bank.depositMode);
		session.type("5");
		session.key(KeyEvent.KEYCODE_ENTER);
		session.waitFor(() -> session.client.getInventoryCount(6) == 10);

		ListItem all = depositAll(bank);
		session.tap(all.x + 10, all.y + 10);
		session.waitFor(() -> session.client.slotCount == 0);
		// Two lobsters in two slots go in as one deposit of 2, the coins stack as one of 999.
		assertEquals(14, lobstersBanked());
		// An icon index of -1 marks the first inventory tile as empty after Deposit Inventory.
		assertTrue(((ActionTile) bank.slots.get(0)).iconIndex == -1);
	}

	int lobstersBanked() {
		// Bank stacks are {id, count} pairs; when no stack holds item 3, the result is 0.
		for (int[] stack : p.bank.items) {
			if (stack[0] == 3) {
				return stack[1];
			}
		}
		return 0;
	}

	@Test
	public void swapInsertAndNote() throws Exception {
		BankWindow bank = bank("sami");
		session.tapWidget("@red@Swap");
		// The button label changes from @red@ to @gre@ as the mode changes, so each tap names the
		// label currently shown.
		assertEquals(1, bank.swapMode);
		int[] first = cell(bank, 0);
		int[] third = cell(bank, 2);
		session.tap(first[0], first[1]);
		session.tap(third[0], third[1]);
		// In the first mode, slots 0 and 2 trade places.
		session.waitFor(() -> session.client.bankIds[0] == 5 && session.client.bankIds[2] == 0);

		session.tapWidget("@gre@Swap");
		int[] last = cell(bank, 5);
		session.tap(last[0], last[1]);
		session.tap(first[0], first[1]);
		// In the second mode, the item from slot 5 lands in slot 0 and the item that was in slot 0
		// moves to slot 1, so it is inserted rather than swapped.
		session.waitFor(() -> session.client.bankIds[0] == 8 && session.client.bankIds[1] == 5);

		session.tapWidget("@red@Note");
		session.waitFor(() -> p.bank.notes);
		assertTrue(GameSession.widget(bank.children2, "@gre@Note") != null);
	}

	@Test
	public void presetsSaveByHoldAndLoadByTapOrDigit() throws Exception {
		BankWindow bank = bank("pres");
		PresetPanel presets = null;
		// The last PresetPanel among the children is used.
		for (Object o : bank.children2) {
			if (o instanceof PresetPanel) {
				presets = (PresetPanel) o;
			}
		}
		// Preset 2: the second button of the first row.
		session.touch(presets.x + 35, presets.y + 20, 900);
		// Holding a preset button saves the current inventory under that number on the server.
		session.waitFor(() -> p.bank.presets.containsKey(2));
		ListItem all = depositAll(bank);
		session.tap(all.x + 10, all.y + 10);
		session.waitFor(() -> session.client.slotCount == 0);
		session.tap(presets.x + 35, presets.y + 20);
		// Once the inventory is emptied, a tap on the same button restores 8 slots with 1000 of
		// item 0.
		session.waitFor(() -> session.client.getInventoryCount(0) == 1000 && session.client.slotCount == 8);

		session.tap(all.x + 10, all.y + 10);
		session.waitFor(() -> session.client.slotCount == 0);
		// Typing the digit with no prompt open loads preset 2 as well.
		session.type("2");
		session.waitFor(() -> session.client.getInventoryCount(0) == 1000 && session.client.slotCount == 8);
	}

	static ListItem depositAll(BankWindow bank) {
		for (Object o : bank.children2) {
			// The Deposit Inventory entry is recognised by its hint text; null comes back when
			// none matches.
			if (o instanceof ListItem && "<col=16307563>Deposit Inventory".equals(((ListItem) o).hint)) {
				return (ListItem) o;
			}
		}
		return null;
	}

	@Test
	public void pagingStopsAtTheLastRow() throws Exception {
		BankWindow bank = bank("page");
		ui.Scrollbar bar = bank.grid.scrollBar;
		// The down arrow steps a row, until totalRows - visibleRows.
		for (int i = 0; i < 40; i++) {
			// Forty taps are more than the rows to scroll, so the position must stop at the clamp.
			session.tap(bar.x + bar.width - 6, bar.y + bar.height - 6);
		}
		assertEquals(bar.totalRows - bar.visibleRows, bar.scrollPos);
		// The grid's page follows the scrollbar position.
		assertEquals(bar.scrollPos, bank.grid.page);
	}
}
