/*
 * Plays the game through taps, keys and typed chat commands against the test game server, and
 * checks several screens: the item menu of an inventory slot and dropping from it, an option
 * window chosen by tap and paged by five, a minimap tap that walks, a drop-down pick that sets a
 * server setting, the batch dialog's cancel button, and the level list. Each test logs in its own
 * player through player(), then polls client or server fields with waitFor. These fields change
 * only as the client runs frames and the server answers. Window widgets are found by their label
 * through GameSession.widget, so taps follow the layout.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.options.OptionMenu;
import app.ui2.Widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.GameServer;
import ui.ExpandableList;
import ui.panel.LevelListPanel;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InterfaceTest extends GameTest {
	@Test
	public void anInventoryItemsMenuDropsItOnTheServer() throws Exception {
		GameServer.Player p = player("erin");
		// Slot 3 lies in column 3 % 5 = 3 and row 3 / 5 = 0, so tapSlot taps x2 + 3 * 49 + 25 = x2
		// + 172 and y = 17.
		session.tapSlot(3);
		session.waitFor(() -> session.client.menuVisible);
		// The labels are copied out so that the menu's whole order can be compared as one string.
		String[] rows = new String[session.client.menu.count];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = session.client.menu.entries[i].label;
		}
		// Item actions first, then Use, Drop, Drop X, Examine and Cancel last.
		assertEquals("[Eat, Use, Drop, Drop X, Examine, Cancel]", java.util.Arrays.toString(rows));
		// Use offers the tiles to use it with; Cancel ends that, and the item's own menu is back.
		session.tapMenu("Use");
		// After Use, the same slot opens a different menu with only two rows.
		session.tapSlot(3);
		session.waitFor(() -> session.client.menuVisible);
		assertEquals(2, session.client.menu.count);
		session.tapMenu("Cancel");
		session.tapSlot(3);
		// The count must match the first menu's length, which tells the item's own menu apart from
		// the two-row one.
		session.waitFor(() -> session.client.menuVisible && session.client.menu.count == rows.length);
		session.tapMenu("Drop");
		// Both counts are awaited because the drop reaches the slots and the ground items
		// separately.
		session.waitFor(() -> session.client.slotCount == 7 && session.client.groundItemCount == 1);
		assertEquals(7, p.invCount);
		assertEquals(3, session.client.groundItemIds[0]);
		assertEquals(1, session.client.getInventoryCount(3));
	}

	@Test
	public void anOptionIsChosenByTap() throws Exception {
		player("fred");
		session.say("::options");
		session.waitFor(() -> session.client.activeWindow instanceof OptionMenu);
		// Waits well past the 250 ms that windows keep between taps, so the first tap on the new
		// window is taken.
		Thread.sleep(800);
		session.tapWidget("(2) No thanks");
		session.waitFor(() -> session.shows("You chose option 2."));
		session.waitFor(() -> session.client.activeWindow == null);
	}

	@Test
	public void optionsPageByFiveAndTheLastPageHasNoNext() throws Exception {
		player("gina");
		// Seven options at five per page: page 0 holds 1 to 5 and page 1 holds 6 and 7, so option
		// 6 is absent at first, and the last page has Previous but no Next.
		session.say("::options 7");
		session.waitFor(() -> session.client.activeWindow instanceof OptionMenu);
		OptionMenu menu = (OptionMenu) session.client.activeWindow;
		assertTrue(GameSession.widget(menu.children2, "(5) Option 5") != null);
		assertTrue(GameSession.widget(menu.children2, "(6) Option 6") == null);
		Thread.sleep(800);
		session.tapWidget("Next");
		session.waitFor(() -> menu.page == 1);
		assertTrue(GameSession.widget(menu.children2, "(7) Option 7") != null);
		assertTrue(GameSession.widget(menu.children2, "Next") == null);
		assertTrue(GameSession.widget(menu.children2, "Previous") != null);

		session.say("::options 5");
		// The wait also requires a window other than the old menu, so the checks below read the
		// new five-option menu.
		session.waitFor(() -> session.client.activeWindow instanceof OptionMenu && session.client.activeWindow != menu);
		// Exactly five options fit on one page, so there is no Next.
		assertTrue(GameSession.widget(session.client.activeWindow.children2, "Next") == null);
	}

	@Test
	public void aMinimapTapWalksThere() throws Exception {
		GameServer.Player p = player("hank");
		// Positions are 128 units per tile with 64 added for the centre, so 24 * 128 + 64 = 3136
		// is the middle of tile 24.
		session.waitFor(() -> session.client.localPlayer.currentX == 24 * 128 + 64);
		// Nine pixels right of and below the map's centre, unturned: two tiles east, two south.
		session.tap(session.client.minimapPanel.x2 + 78 + 9, session.client.minimapPanel.y2 + 76 + 9);
		// The server's record is checked before the client's player arrives at the tile; 24 + 2
		// gives tile 26 on x.
		session.waitFor(() -> p.received.contains(30));
		assertEquals(26 * 128 + 64, p.x);
		assertEquals(22 * 128 + 64, p.y);
		session.waitFor(() -> session.client.localPlayer.currentX == 26 * 128 + 64);
	}

	@Test
	public void aDropDownPickSetsTheInviteFilter() throws Exception {
		GameServer.Player p = player("ivy");
		session.say("::groupinvite");
		session.waitFor(() -> session.client.activeWindow != null);
		ExpandableList filter = null;
		// The loop keeps the last ExpandableList among the window's direct children.
		for (Object o : session.client.activeWindow.children2) {
			if (o instanceof ExpandableList) {
				filter = (ExpandableList) o;
			}
		}
		// An effectively final copy, so the lambdas can read it.
		ExpandableList list = filter;
		session.tap(list.x + 20, list.y + 5);
		session.waitFor(() -> list.expanded);
		// The open list's bottom strip, below its second row, counts as that row.
		session.tap(list.x + 20, list.y + list.height - 1);
		// The pick reaches the server as setting 544 set to "1"; the list then closes and shows
		// the picked label.
		session.waitFor(() -> "1".equals(p.settings.get(544)));
		assertFalse(list.expanded);
		assertEquals("Receive invites from friends", list.selectedItem);
	}

	@Test
	public void theBatchDialogShowsProgressAndCancels() throws Exception {
		GameServer.Player p = player("jack");
		session.say("::batch");
		session.waitFor(() -> session.client.batchDialog != null && session.client.batchDialog.dialog.visible
				&& session.client.batchDone > 0);
		// The dialog's first child is tapped 30 px right of and 7 px below its screen position.
		ui.dialog.Widget cancel = session.client.batchDialog.dialog.children.get(0);
		session.tap(cancel.screenX() + 30, cancel.screenY() + 7);
		// Cancel must both leave the server with no batch steps remaining and hide the dialog.
		session.waitFor(() -> p.batchLeft == 0 && !session.client.batchDialog.dialog.visible);
	}

	@Test
	public void theLevelListShowsEachLevelAndWhetherItIsDone() throws Exception {
		player("kate");
		session.say("::levels");
		session.waitFor(() -> session.client.activeWindow instanceof LevelListPanel);
		LevelListPanel levels = (LevelListPanel) session.client.activeWindow;
		// The list can still be filling after the window opens, so its size is awaited before rows
		// are read.
		session.waitFor(() -> levels.list.entries.size() == 5);
		// Each entry carries a colour tag: green here for level 2 and white for level 3, marking
		// whether each is done.
		assertEquals("@gre@Level: 2 Lumbridge", levels.list.entries.get(1));
		assertEquals("@whi@Level: 3 Draynor", levels.list.entries.get(2));
	}
}
