/*
 * Checks the spin wheel window and the settings window. In the spin test, the server picks the
 * prize, the wheel runs until it settles, and the highlighted reel must match that prize and sit
 * in the marker's offset range; the bonus button then collects the prize. In the settings test,
 * the menu font is changed on the Android tab, the change reaches both the server and the client,
 * and after a fresh start and login the font sent by the server applies to the item menu.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.options.SettingsWindow;
import app.ui2.Widget;
import listener.ValueListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import render.Renderer;
import server.GameServer;
import spinner.Reel;
import spinner.SpinWindow;
import ui.ListPanel;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpinnerSettingsTest extends GameTest {
	@Test
	public void theWheelStopsOnTheServersResultAndTheWinIsCollected() throws Exception {
		GameServer.Player p = player("spinny");
		session.say("::spin");
		session.waitFor(() -> session.client.activeWindow instanceof SpinWindow);
		SpinWindow spin = (SpinWindow) session.client.activeWindow;
		session.tapWidget("SPIN!");
		// A prize of -1 means none is waiting; the wait needs a prize chosen while the wheel still
		// turns.
		session.waitFor(() -> p.spinPrize >= 0 && !spin.wheel.settled);
		int won = p.spinPrize;
		// This loop allows 60 s, longer than waitFor's 15 s, and only sleeps without idling the
		// main looper.
		long end = System.currentTimeMillis() + 60000;
		while (!spin.wheel.settled) {
			assertTrue("the wheel never stopped", System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
		// The highlighted reel, the server's result, stands under the marker.
		Reel target = null;
		// The last highlighted reel is kept.
		for (Object o : spin.wheel.reels) {
			if (((Reel) o).highlighted) {
				target = (Reel) o;
			}
		}
		assertEquals(won, target.symbol);
		// An offset between 145 and 160, both excluded, puts the reel under the marker.
		assertTrue(target.offset > 145 && target.offset < 160);
		assertFalse(spin.bonusButton.disabled);
		int before = session.client.getInventoryCount(won);
		session.tap(spin.bonusButton.x + spin.bonusButton.width / 2, spin.bonusButton.y + 10);
		session.waitFor(() -> session.client.getInventoryCount(won) == before + 1);
		// Collecting sets the server's prize back to -1.
		assertEquals(-1, p.spinPrize);
	}

	@Test
	public void aSettingChangeReachesTheCodeThatReadsIt() throws Exception {
		GameServer.Player p = player("setty");
		session.say("::settings");
		session.waitFor(() -> session.client.activeWindow instanceof SettingsWindow);
		session.tapWidget("Android");
		SettingsWindow settings = (SettingsWindow) session.client.activeWindow;
		ListPanel android = null;
		// Tab 1 is the Android page; the last ListPanel among its children is kept.
		for (Object o : ((Widget) settings.tabs.tabs.get(1)).children) {
			if (o instanceof ListPanel) {
				android = (ListPanel) o;
			}
		}
		assertEquals("@whi@Menu Size - @lre@Font 1", android.entries.get(1));
		int row = Renderer.fontHeight(android.font);
		// Taps the middle of row 1: with a 12 px font, y + 12 + 6 = y + 18.
		session.tap(android.x + 40, android.y + row + row / 2);
		session.waitFor(() -> "2".equals(p.settings.get(532)));
		assertEquals("@whi@Menu Size - @lre@Font 2", android.entries.get(1));
		assertEquals(2, session.client.menuFont);

		// Logged in again after a new start (no settings window has been opened), the font that
		// arrives from the server takes effect.
		session.leave();
		// listeners is static and outlives the destroyed activity, so it is emptied before the
		// next start.
		ValueListener.listeners.clear();
		session = GameSession.start().loggedIn("setty");
		session.tapSlot(3);
		session.waitFor(() -> session.client.menuVisible);
		assertEquals(2, session.client.menu.fontSize);
	}
}
