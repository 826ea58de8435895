import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pririvel.android.updater.ApplicationUpdater;
import com.pririvel.android.updater.CacheUpdater;
import com.pririvel.client.android.GameActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program under Robolectric and plays the steps given in -Dplay (separated by ';'):
 * tap:x,y (surface pixels), hold:x,y, type:text, key:enter|del, wait:ms, shot:name. The screen is
 * saved as target/<name>.png at each shot and as target/screen.png at the end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	@Test
	public void play() throws Exception {
		server.GameServer.start(server.GameServer.DEFAULT_PORT);
		server.UpdateServer.start();
		// From the launcher: the version check hands over to the cache sync, which starts the game.
		Activity launcher = Robolectric.buildActivity(ApplicationUpdater.class).setup().get();
		Intent sync = next(launcher);
		Activity updater = Robolectric.buildActivity(CacheUpdater.class, sync).setup().get();
		Intent game = next(updater);
		GameActivity activity = Robolectric.buildActivity(GameActivity.class, game).setup().get();
		idle(3000);
		for (String step : System.getProperty("play", "").split(";")) {
			String[] parts = step.split(":", 2);
			String arg = parts.length > 1 ? parts[1] : "";
			switch (parts[0].trim()) {
				case "tap":
				case "hold": {
					String[] xy = arg.split(",");
					touch(activity, Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()), parts[0].trim().equals("hold") ? 900 : 20);
					break;
				}
				case "type":
					for (char c : arg.toCharArray()) {
						KeyEvent[] events = android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(new char[] {c});
						for (KeyEvent e : events) {
							activity.gameView.dispatchKeyEvent(e);
						}
					}
					break;
				case "key": {
					int code = arg.equals("del") ? KeyEvent.KEYCODE_DEL : KeyEvent.KEYCODE_ENTER;
					activity.gameView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
					activity.gameView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
					break;
				}
				case "wait":
					idle(Integer.parseInt(arg.trim()));
					break;
				case "shot":
					save(activity, arg.trim());
					break;
				default:
			}
			idle(300);
		}
		idle(500);
		save(activity, "screen");
		activity.client.runState = -1;
	}

	/** Waits for the activity to start the next one. */
	static Intent next(Activity activity) throws InterruptedException {
		for (int i = 0; i < 1500; i++) {
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null) {
				System.out.println("started " + intent.getComponent().getShortClassName());
				return intent;
			}
			idle(20);
		}
		throw new AssertionError("nothing started after " + activity);
	}

	static void idle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	static void touch(GameActivity activity, int sx, int sy, long duration) throws InterruptedException {
		float x = (sx + 0.5f) * activity.gameView.getWidth() / activity.client.screenWidth;
		float y = (sy + 0.5f) * activity.gameView.getHeight() / (activity.client.screenHeight + 12);
		long down = SystemClock.uptimeMillis();
		activity.gameView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(duration));
		idle(100);
		activity.gameView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	static void save(GameActivity activity, String name) throws Exception {
		Bitmap frame = activity.gameView.bitmap.copy(Bitmap.Config.ARGB_8888, false);
		File out = new File("target", name + ".png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("saved " + out.getAbsolutePath());
	}
}
