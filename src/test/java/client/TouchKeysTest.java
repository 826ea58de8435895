/*
 * Checks touch gestures and keys on the game view. One test checks that horizontal swipes turn the
 * camera angle both ways, that the scrollbar arrow and an upward swipe scroll a settings list, and
 * that a held window header can then be dragged, taking the title and child widgets along. The
 * other checks that tapping a login field opens the soft keyboard, that typed keys and Delete edit
 * the chat line that Enter sends, and that holding volume up zooms in.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import app.options.SettingsWindow;
import app.ui2.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.GameServer;
import ui.ListPanel;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchKeysTest extends GameTest {
	@Test
	public void swipesTurnTheCameraAndScrollListsAndAHeldHeaderDragsItsWindow() throws Exception {
		session = GameSession.start().loggedIn("swipy");
		int angle = session.client.cameraAngle;
		// A drag to the right turns the camera back across 0; the same drag to the left turns it
		// forward by as much.
		session.swipe(60, 250, 300, 250, 300);
		session.waitFor(() -> session.client.cameraAngle != angle);
		session.settle();
		// The angle wraps in 0 to 255; adding 128, masking with 255 and taking off 128 gives a
		// signed turn in -128 to 127. From 10 to 240: 240 - 10 + 128 = 358, 358 & 255 = 102, and
		// 102 - 128 = -26.
		int turned = (session.client.cameraAngle - angle + 128 & 255) - 128;
		assertTrue("turned " + turned, turned < -10 && turned > -60);
		session.swipe(300, 250, 60, 250, 300);
		session.settle();
		int back = (session.client.cameraAngle - angle + 128 & 255) - 128;
		// The opposite swipe must bring the angle back to within 2 of the start.
		assertTrue("back " + back, Math.abs(back) <= 2);

		session.say("::settings");
		session.waitFor(() -> session.client.activeWindow instanceof SettingsWindow);
		SettingsWindow settings = (SettingsWindow) session.client.activeWindow;
		ListPanel general = null;
		// Tab 0 is the general page; the last ListPanel among its children is kept.
		for (Object o : ((app.ui2.Widget) settings.tabs.tabs.get(0)).children) {
			if (o instanceof ListPanel) {
				general = (ListPanel) o;
			}
		}
		ListPanel list = general;
		// Each row shows its own setting, the camera pitch's and the options widget's too
		assertTrue(list.entries.get(8).toString().startsWith("@whi@Camera Pitch"));
		assertTrue(list.entries.get(9).toString().startsWith("@whi@Options Widget"));
		// The lower arrow of its scrollbar steps the list a row, as a swipe up scrolls it.
		session.tap(list.x + list.width - 6, list.y + list.height - 6);
		session.waitFor(() -> list.scrollbar.scrollPos == 1);
		// An upward drag of 100 px over 300 ms scrolls further than the arrow's single row.
		session.swipe(list.x + 60, list.y + 120, list.x + 60, list.y + 20, 300);
		session.waitFor(() -> list.scrollbar.scrollPos > 1);

		Window window = session.client.activeWindow;
		int x = window.x2;
		// Offsets relative to the window are kept so they can be compared after the drag.
		int listX = list.x - x;
		int listY = list.y - window.y2;
		// A 900 ms hold at 5 px below the window's top lands in the 12 px header; either moving
		// state or a moved window counts.
		session.touch(window.x2 + 100, window.y2 + 5, 900);
		session.waitFor(() -> session.client.movingPanel || window.x2 != x);
		session.swipe(window.x2 + 100, window.y2 + 5, window.x2 + 60, window.y2 + 40, 300);
		session.waitFor(() -> !session.client.movingPanel);
		assertNotEquals(x, window.x2);
		// The title and the widgets went with it, the widgets below the 12 px header.
		assertEquals(window.x2 + window.titleLabel.offsetX, window.titleLabel.x);
		app.ui2.Widget first = (app.ui2.Widget) window.children2.get(0);
		// A child's y is the window's y2, plus the 12 px header, plus the child's offsetY.
		assertEquals(window.y2 + 12 + first.offsetY, first.y);
		// So did the open page.
		assertEquals(listX, list.x - window.x2);
		assertEquals(listY, list.y - window.y2);
	}

	@Test
	public void typedKeysEditTheChatLineAndFieldsOpenTheKeyboard() throws Exception {
		session = GameSession.start();
		InputMethodManager keyboard = (InputMethodManager) session.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		session.tap(250, 150);
		// Robolectric's shadow of InputMethodManager reports whether the soft keyboard is showing.
		session.waitFor(() -> shadowOf(keyboard).isSoftInputVisible());
		session.loggedIn("keys");
		GameServer.Player p = GameSession.server.player("keys");
		// "hellx", then Delete removes the x, then "o" gives "hello".
		session.type("hellx");
		session.key(KeyEvent.KEYCODE_DEL);
		session.type("o");
		assertEquals("hello", session.client.longInput);
		session.key(KeyEvent.KEYCODE_ENTER);
		session.waitFor(() -> p.chat.contains("hello"));
		assertEquals("", session.client.longInput);

		// Only the key-down is sent, so the key stays held while zoom falls over later frames; the
		// key-up clears the flag.
		session.activity.gameView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(session.client.volumeUpHeld);
		int zoom = session.client.world.zoom;
		session.waitFor(() -> session.client.world.zoom < zoom);
		session.activity.gameView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(!session.client.volumeUpHeld);
	}
}
