/*
 * Checks popups the server opens through chat commands: an event notice that keeps its text and
 * end time in the static Client.vars, the achievements popup with its wrapped status line and a
 * reward that can be claimed only once, and the presets popup, whose Start fills the inventory.
 * Widgets are found with ClanGroupTest.find and a predicate. drawn() counts pixels of one colour
 * in the client's surface to show where text was drawn.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.actions.CollectAction;
import app.ui2.Widget;
import app.ui4.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import render.Renderer;
import server.GameServer;
import ui.ActionTile;
import ui.BlankElement;
import ui.ChoiceMenu;
import ui.TextElement;

/** Jobs 18-20: the event notice, the achievements and the presets popups. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PopupTest extends GameTest {
	@Test
	public void theEventNoticeShowsItsLinesAndClosesItselfAtItsEndTime() throws Exception {
		player("vera");
		session.say("::event 30");
		// eventNotice and vars are static on Client, so they are read from the class rather than
		// through the session.
		session.waitFor(() -> Client.eventNotice != null);
		// A second notice replaces the first; it is gone after its end time.
		session.say("::event 2 Boss rush|At the arena");
		// The end time in var 1337 is in milliseconds since the epoch; requiring it within 5 s of
		// now shows the shorter second notice replaced the first.
		session.waitFor(() -> "Boss rush".equals(Client.vars[100])
				&& Long.parseLong(String.valueOf(Client.vars[1337])) < System.currentTimeMillis() + 5000);
		long end = Long.parseLong(String.valueOf(Client.vars[1337]));
		PopupWindow notice = (PopupWindow) Client.eventNotice;
		// The text after "|" goes to var 101, which a TextElement of the notice shows; the text
		// before it goes to var 100.
		assertTrue(ClanGroupTest.find(notice.children2, w -> w instanceof ui.TextElement && ((ui.TextElement) w).varIndex == 101) != null);
		assertEquals("At the arena", Client.vars[101]);
		session.waitFor(() -> Client.eventNotice == null && Client.vars[100] == null);
		// The notice closed only once its end time had passed.
		assertTrue(System.currentTimeMillis() >= end);
	}

	@Test
	public void theAchievementsShowTheServersListAndGiveTheReward() throws Exception {
		GameServer.Player p = player("wade");
		for (int i = 0; i < 9; i++) {
			session.say("hi");
		}
		session.say("::achievements");
		session.waitFor(() -> session.client.activeWindow instanceof PopupWindow && ((PopupWindow) session.client.activeWindow).variant == 1);
		PopupWindow popup = (PopupWindow) session.client.activeWindow;
		// The first name keeps its colour tag; the last counts the five achievements listed.
		for (String name : new String[] {"<col=45842>Chatterbox", "Clansman", "Team player", "Level runner", "Saver", "Achievements (5)"}) {
			assertTrue(name, ClanGroupTest.find(popup.children2, ClanGroupTest.text(name)) != null);
		}
		// The status sentence, wider than its pane, goes on at a space on the next line.
		TextElement status = (TextElement) ClanGroupTest.find(popup.children2, ClanGroupTest.text("You have completed this achivement"));
		// The wait looks one font line below the status line's top for its colour, where the rest
		// of the wrapped sentence lands.
		int line = Renderer.fontHeight(status.fontId);
		session.waitFor(() -> drawn(status.color, status.x, status.y + line, 60, line) > 0);
		// No pixel of that colour just past maxWidth means nothing ran beyond the pane.
		assertEquals(0, drawn(status.color, status.x + status.maxWidth + 1, status.y, 60, line));
		// The detail pane takes the reward of the achievement shown, once.
		Widget detail = ClanGroupTest.find(popup.children2, w -> w.listener instanceof CollectAction && ((CollectAction) w.listener).kind == 7);
		int lobsters = session.client.getInventoryCount(3);
		session.tap(detail.x + 10, detail.y + 60);
		session.waitFor(() -> session.client.getInventoryCount(3) == lobsters + 1);
		session.tap(detail.x + 10, detail.y + 60);
		// settle lets the second tap be handled before counting, so a second grant would show up.
		session.settle();
		assertEquals(lobsters + 1, session.client.getInventoryCount(3));
		assertEquals(1, p.achievementsClaimed.size());
		// The list shows the next one.
		Widget list = ClanGroupTest.find(popup.children2, w -> w.listener instanceof CollectAction && ((CollectAction) w.listener).kind == 5);
		session.tap(list.x + 60, list.y + 8);
		// A new window replaces the popup and shows the next achievement with its description.
		session.waitFor(() -> session.client.activeWindow != popup
				&& ClanGroupTest.find(session.client.activeWindow.children2, ClanGroupTest.text("Clansman")) != null
				&& ClanGroupTest.find(session.client.activeWindow.children2, ClanGroupTest.text("Join or found a clan.")) != null);
	}

	/** How many pixels of the frame in the box are of the colour. */
	int drawn(int colour, int x, int y, int width, int height) {
		// Scans rows y to y + height - 1 and columns x to x + width - 1 of the row-major surface,
		// screenWidth pixels per row, masking off the top byte; a 60 by 12 box checks 720 pixels.
		// The box must lie inside the surface.
		int[] pixels = session.client.surface.pixels;
		int count = 0;
		for (int row = y; row < y + height; row++) {
			for (int col = x; col < x + width; col++) {
				count += (pixels[row * session.client.screenWidth + col] & 0xffffff) == colour ? 1 : 0;
			}
		}
		return count;
	}

	@Test
	public void aPresetsStartLoadsThatPreset() throws Exception {
		GameServer.Player p = player("xena");
		session.say("::presets");
		session.waitFor(() -> session.client.activeWindow instanceof PopupWindow && ((PopupWindow) session.client.activeWindow).variant == 5);
		// The presets popup holds a ChoiceMenu as its first child, opened on tab 0.
		ChoiceMenu menu = (ChoiceMenu) session.client.activeWindow.children2.get(0);
		assertEquals(0, menu.selectedTab);
		session.tapWidget("F2P 33");
		session.waitFor(() -> menu.selectedTab == 1);
		BlankElement page = (BlankElement) menu.tabs.get(1);
		ActionTile first = (ActionTile) ClanGroupTest.find(page.children, w -> w instanceof ActionTile);
		// Icon 81 of the first tile is the item that later lands in slot 0.
		assertEquals(81, first.iconIndex);
		Widget start = GameSession.widget(page.children, "Start");
		session.tap(start.x + start.width / 2, start.y + start.height / 2);
		// Start sets preset 1 on the server, fills 30 slots and closes the popup.
		session.waitFor(() -> p.preset == 1 && session.client.slotCount == 30 && session.client.activeWindow == null);
		assertEquals(81, session.client.slotItems[0]);
		assertEquals(250, session.client.slotAmounts[2]);
	}
}
