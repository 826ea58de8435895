/*
 * Starts both servers in this process, then drives each activity with next() until it starts the
 * following one, so the launcher's intent reaches the cache updater and the updater's intent
 * reaches GameActivity. The steps then act on the running GameActivity, with the main looper run
 * between them by idle(). The activity variable is replaced on back, so later steps reach the new
 * instance. The run ends by saving the final frame and setting client.runState to -1.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;

import com.pririvel.android.updater.ApplicationUpdater;
import com.pririvel.android.updater.CacheUpdater;
import com.pririvel.client.android.GameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the program under Robolectric and plays the steps given in -Dplay (separated by ';'):
 * tap:x,y (surface pixels), hold:x,y, swipe:x0,y0,x1,y1,ms[,rest] (a finger moved, after resting
 * rest ms), type:text, key:enter|del|volup|voldown, wait:ms, shot:name, back (the game is left as
 * Back leaves it and opened again). The screen is saved as target/<name>.png at each shot and as
 * target/screen.png at the end. Settings: -Dplay.version (the version the update server serves),
 * -Dplay.update=install (the update dialog's button; else Don't install), -Dplay.credentials
 * (written to credentials.txt before the game starts).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	@Test
	public void play() throws Exception {
		server.GameServer.start(server.GameServer.DEFAULT_PORT);
		server.UpdateServer.start();
		// The version is served with a trailing newline; with no setting it is "1".
		server.UpdateServer.setVersion(System.getProperty("play.version", "1") + "\n");
		String credentials = System.getProperty("play.credentials");
		if (credentials != null) {
			// Written into the application's files directory before any activity is built.
			Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "credentials.txt").toPath(),
					credentials.getBytes(StandardCharsets.ISO_8859_1));
			System.out.println("wrote credentials.txt: " + credentials);
		}
		// From the launcher: the version check hands over to the cache sync, which starts the game.
		Activity launcher = Robolectric.buildActivity(ApplicationUpdater.class).setup().get();
		Intent sync = next(launcher);
		// An intent without a component, one named only by action and data, ends the test here: no
		// game starts and no picture is saved.
		if (sync.getComponent() == null) {
			return;
		}
		// The updater is built with the launcher's intent, so its extras reach it.
		Activity updater = Robolectric.buildActivity(CacheUpdater.class, sync).setup().get();
		Intent game = next(updater);
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, game).setup();
		GameActivity activity = controller.get();
		idle(3000);
		for (String step : System.getProperty("play", "").split(";")) {
			// The limit of 2 keeps later colons in the argument: "type:a:b" types "a:b".
			String[] parts = step.split(":", 2);
			String arg = parts.length > 1 ? parts[1] : "";
			switch (parts[0].trim()) {
				case "tap":
				case "hold": {
					String[] xy = arg.split(",");
					// A hold keeps the finger down for 900 ms of looper time, a tap for 20 ms.
					touch(activity, Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()), parts[0].trim().equals("hold") ? 900 : 20);
					break;
				}
				case "type":
					for (char c : arg.toCharArray()) {
						// One character may give several events, such as shift around a capital
						// letter.
						KeyEvent[] events = android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(new char[] {c});
						for (KeyEvent e : events) {
							activity.gameView.dispatchKeyEvent(e);
						}
					}
					break;
				case "swipe": {
					String[] v = arg.split(",");
					// Six slots, so a swipe given five numbers rests 0 ms; a seventh number would
					// overflow the array.
					int[] n = new int[6];
					for (int i = 0; i < v.length; i++) {
						n[i] = Integer.parseInt(v[i].trim());
					}
					client.GameSession.swipe(activity, n[0], n[1], n[2], n[3], n[4], n[5]);
					System.out.println("swiped from " + n[0] + "," + n[1] + " to " + n[2] + "," + n[3]);
					break;
				}
				case "key": {
					// Any other word, unknown ones too, presses Enter.
					int code = arg.equals("del") ? KeyEvent.KEYCODE_DEL : arg.equals("volup") ? KeyEvent.KEYCODE_VOLUME_UP
							: arg.equals("voldown") ? KeyEvent.KEYCODE_VOLUME_DOWN : KeyEvent.KEYCODE_ENTER;
					activity.gameView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
					if (code != KeyEvent.KEYCODE_ENTER && code != KeyEvent.KEYCODE_DEL) {
						// A volume key zooms while it is held.
						idle(500);
					}
					activity.gameView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
					System.out.println("key " + arg + " pressed and released");
					break;
				}
				case "back":
					// The old activity goes through pause, stop and destroy before a new one is
					// built from the same game intent.
					controller.pause().stop().destroy();
					System.out.println("left the game: GameActivity destroyed");
					controller = Robolectric.buildActivity(GameActivity.class, game).setup();
					activity = controller.get();
					System.out.println("started GameActivity");
					idle(1500);
					break;
				case "wait":
					idle(Integer.parseInt(arg.trim()));
					break;
				case "shot":
					save(activity, arg.trim());
					break;
				// Unknown steps, and the empty one that an unset -Dplay gives, do nothing but
				// still wait 300 ms below.
				default:
			}
			idle(300);
		}
		idle(500);
		save(activity, "screen");
		activity.client.runState = -1;
	}

	/** Waits for the activity to start the next one; the update dialog's button is pressed if it shows. */
	static Intent next(Activity activity) throws InterruptedException {
		// At least 1500 rounds of 20 ms, so about 30 seconds, before the test fails.
		for (int i = 0; i < 1500; i++) {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				boolean install = "install".equals(System.getProperty("play.update"));
				Button button = dialog.getButton(install ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
				System.out.println("update dialog: pressed " + button.getText());
				button.performClick();
			}
			// Each call takes the intent off the shadow's queue, so it is returned once.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null) {
				System.out.println("started " + (intent.getComponent() != null ? intent.getComponent().getShortClassName()
						: intent.getAction() + " " + intent.getData() + " (" + intent.getType() + ")"));
				return intent;
			}
			idle(20);
		}
		throw new AssertionError("nothing started after " + activity);
	}

	/**
	 * Runs the main looper's ready tasks every 20 ms of real time; with ms of 0 or less it runs
	 * none.
	 */
	static void idle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	static void touch(GameActivity activity, int sx, int sy, long duration) throws InterruptedException {
		// The game pixel's centre scaled to the view: with a 1024-pixel-wide view and a 512-pixel
		// screen, x 100 becomes 201. The height adds the 12 rows the frame bitmap has below the
		// screen.
		float x = (sx + 0.5f) * activity.gameView.getWidth() / activity.client.screenWidth;
		float y = (sy + 0.5f) * activity.gameView.getHeight() / (activity.client.screenHeight + 12);
		long down = SystemClock.uptimeMillis();
		activity.gameView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moving the looper's clock by the duration lets tasks posted with a delay, such as the
		// end of a hold, run before the release.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(duration));
		idle(100);
		activity.gameView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	static void save(GameActivity activity, String name) throws Exception {
		// The copy is what gets compressed, so the game can go on drawing into its bitmap.
		Bitmap frame = activity.gameView.bitmap.copy(Bitmap.Config.ARGB_8888, false);
		// Relative to the working directory; a missing target directory makes the stream throw.
		File out = new File("target", name + ".png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("saved " + out.getAbsolutePath());
	}
}
