/*
 * Starts GameActivity under Robolectric with native graphics. The test checks that the frames the
 * client draws land in the view's bitmap and that taps on the view reach the client at the right
 * surface coordinates. It polls the bitmap and the client's fields with waitFor, which idles the
 * main looper between 20 ms sleeps for up to 20 seconds. After each test, stop sets the client's
 * runState to -1.
 */
package com.pririvel.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {
	private ActivityController<GameActivity> controller;

	@After
	public void stop() {
		controller.get().client.runState = -1;
	}

	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * Maps a surface pixel to view coordinates. It adds 0.5 to hit the pixel's centre and scales
	 * by view size over the client's size; the height is scaled against screenHeight + 12 rows.
	 * For example, with a view twice the surface width, x 250 becomes 250.5 × 2 = 501. Down and up
	 * go straight to the view 20 ms apart at the same point.
	 */
	static void tap(GameActivity activity, int surfaceX, int surfaceY) {
		float x = (surfaceX + 0.5f) * activity.gameView.getWidth() / activity.client.screenWidth;
		float y = (surfaceY + 0.5f) * activity.gameView.getHeight() / (activity.client.screenHeight + 12);
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0);
		activity.gameView.dispatchTouchEvent(down);
		activity.gameView.dispatchTouchEvent(up);
	}

	@Test
	public void startsTheClientWhoseFramesReachTheViewAndWhoseTapsReachTheClient() throws Exception {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity activity = controller.get();
		// The login screen's password box is outlined grey at row 175 while the username is focused.
		waitFor(() -> (activity.gameView.bitmap.getPixel(200, 175) & 0xffffff) == 0x808080);
		assertEquals(0, activity.client.inputTarget);

		// A tap on the password box moves inputTarget from 0 to 2. The outline at row 175 then
		// turns white, and the pixel at row 140 must not be white.
		tap(activity, 250, 185);
		waitFor(() -> activity.client.inputTarget == 2);
		waitFor(() -> (activity.gameView.bitmap.getPixel(200, 175) & 0xffffff) == 0xffffff);
		assertNotEquals(0xffffff, activity.gameView.bitmap.getPixel(200, 140) & 0xffffff);
	}
}
