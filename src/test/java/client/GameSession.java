package client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pririvel.client.android.GameActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.GameServer;
import server.UpdateServer;

/** Drives the program as a player does: the game screen, taps and keys, against the game server stand-in. */
public final class GameSession {
	public static GameServer server;
	public final ActivityController<GameActivity> controller;
	public final GameActivity activity;
	public final Client client;

	private GameSession(ActivityController<GameActivity> controller) {
		this.controller = controller;
		this.activity = controller.get();
		this.client = activity.client;
	}

	/** Starts the game screen, with the cache synced, against a game server of this test run. */
	public static GameSession start() throws Exception {
		if (server == null) {
			server = GameServer.start(0);
		}
		Client.serverPort = server.port();
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		for (Map.Entry<String, byte[]> file : UpdateServer.files().entrySet()) {
			Files.write(new File(dir, file.getKey()).toPath(), file.getValue());
		}
		GameSession session = new GameSession(Robolectric.buildActivity(GameActivity.class).setup());
		session.waitFor(() -> session.client.inputMode == 1 && session.client.primaryInput != null);
		return session;
	}

	/** Logs in by tapping the fields and typing, as a player does. */
	public GameSession login(String name, String password) throws Exception {
		tap(250, 150);
		type(name);
		tap(250, 185);
		type(password);
		key(KeyEvent.KEYCODE_ENTER);
		return this;
	}

	public GameSession loggedIn(String name) throws Exception {
		login(name, "secret");
		waitFor(() -> client.inputMode == 2 && client.slotCount > 0);
		return this;
	}

	/** Whether the message is among those shown. */
	public boolean shows(String text) {
		synchronized (client.messages) {
			return client.messages.stream().anyMatch(message -> message.text.equals(text));
		}
	}

	/** Types a chat line and presses Enter. */
	public void say(String line) throws Exception {
		type(line);
		key(KeyEvent.KEYCODE_ENTER);
	}

	/** Leaves the game as Back does: the activity goes. */
	public void leave() {
		controller.pause().stop().destroy();
	}

	/** Stops the client; a frame that failed on the way fails the test. */
	public void stop() {
		client.runState = -1;
		client.connection.close();
		if (client.lastError != null) {
			throw new AssertionError("a frame failed", client.lastError);
		}
	}

	public void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Waits until the client has handled the input given so far (windows take taps 250 ms apart). */
	public void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 320;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** A tap at a point of the 512 x 346 surface, held for the given time. */
	public void touch(int x, int y, long millis) throws InterruptedException {
		float vx = (x + 0.5f) * activity.gameView.getWidth() / client.screenWidth;
		float vy = (y + 0.5f) * activity.gameView.getHeight() / (client.screenHeight + 12);
		long down = SystemClock.uptimeMillis();
		activity.gameView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, vx, vy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
		if (millis > 100) {
			// The looper's clock jumped; give the client's frames time to see the hold.
			Thread.sleep(300);
		}
		activity.gameView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, vx, vy, 0));
		settle();
	}

	/** A finger put down, moved in steps to another point over the given time, and lifted. */
	public void swipe(int x0, int y0, int x1, int y1, long millis) throws InterruptedException {
		swipe(activity, x0, y0, x1, y1, millis, 0);
		settle();
	}

	/** A finger put down, resting for rest ms, moved in ten steps to x1, y1 over millis, and lifted. */
	public static void swipe(GameActivity activity, int x0, int y0, int x1, int y1, long millis, long rest)
			throws InterruptedException {
		Client client = activity.client;
		float sx = activity.gameView.getWidth() / (float) client.screenWidth;
		float sy = activity.gameView.getHeight() / (float) (client.screenHeight + 12);
		long down = SystemClock.uptimeMillis();
		activity.gameView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0 * sx, y0 * sy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(rest + 5));
		if (rest > 0) {
			// The looper's clock jumped; give the client's frames time to see the hold.
			Thread.sleep(200);
		}
		for (int i = 1; i <= 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis / 10));
			Thread.sleep(20);
			float x = (x0 + (x1 - x0) * i / 10f) * sx;
			float y = (y0 + (y1 - y0) * i / 10f) * sy;
			activity.gameView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
		}
		activity.gameView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1 * sx, y1 * sy, 0));
	}

	public void tap(int x, int y) throws InterruptedException {
		touch(x, y, 20);
	}

	/** Taps the middle of the open window's widget whose label or text reads so. */
	public void tapWidget(String label) throws InterruptedException {
		app.ui2.Widget widget = widget(client.activeWindow.children2, label);
		assertTrue("no widget " + label, widget != null);
		tap(widget.x + widget.width / 2, widget.y + widget.height / 2);
	}

	static app.ui2.Widget widget(java.util.List<?> widgets, String label) {
		for (Object o : widgets) {
			app.ui2.Widget w = (app.ui2.Widget) o;
			if (label.equals(w.getText()) || w instanceof ui.ListItem && label.equals(((ui.ListItem) w).label)) {
				return w;
			}
			app.ui2.Widget inner = widget(w.children, label);
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	/** Taps the row of the open item menu that starts with the label. */
	public void tapMenu(String label) throws InterruptedException {
		waitFor(() -> client.menuVisible);
		int rowHeight = render.Renderer.fontHeight(client.menu.fontSize) + 1;
		for (int i = 0; i < client.menu.count; i++) {
			if (client.menu.entries[i].label.equals(label)) {
				tap(client.menuX + 10, client.menuY + i * rowHeight + rowHeight / 2);
				return;
			}
		}
		throw new AssertionError("no menu row " + label);
	}

	/** The middle of inventory slot i. */
	public void tapSlot(int slot) throws InterruptedException {
		tap(client.inventoryPanel.x2 + slot % 5 * 49 + 25, slot / 5 * 34 + 17);
	}

	public void type(String text) throws InterruptedException {
		for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
			activity.gameView.dispatchKeyEvent(event);
		}
		settle();
	}

	public void key(int code) throws InterruptedException {
		activity.gameView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.gameView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		settle();
	}
}
