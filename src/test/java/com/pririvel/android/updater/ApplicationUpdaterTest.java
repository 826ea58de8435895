/*
 * Tests of the updater activity under Robolectric against a local UpdateServer that serves a
 * version text and an APK. Each test sets the served version or stops the server, builds the
 * activity, then polls with waitFor until it finishes, shows a dialog or shows an error. It then
 * checks the next started activity, the toast, the status text and the requests the server saw.
 * Tests that stop the server restart it in a finally block, so the next test's setup finds it
 * running.
 */
package com.pririvel.android.updater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class ApplicationUpdaterTest {

	/**
	 * Runs before every test: the served version goes back to "1\n" and the request log is
	 * emptied. A test that serves "2\n" or reads requests therefore sees only its own effects.
	 */
	@Before
	public void serve() {
		UpdateServer.start();
		UpdateServer.setVersion("1\n");
		UpdateServer.requests().clear();
	}

	/** Runs the main looper until done: the tasks' background work runs on real threads. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// A 20-second deadline: the check fails with "timed out" rather than spinning forever.
		// Each pass idles the main looper, so results posted from the background threads get
		// delivered, then sleeps 20 ms.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void theSameVersionGoesOnToTheCacheSync() throws Exception {
		// With "1\n" served, which is the same version, the activity finishes on its own, hands
		// over to CacheUpdater and shows no toast.
		ApplicationUpdater activity = Robolectric.buildActivity(ApplicationUpdater.class).setup().get();
		waitFor(activity::isFinishing);
		assertEquals(CacheUpdater.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(UpdateServer.requests().contains("/static/android/android_version.txt"));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewerVersionOffersTheUpdateAndInstallDownloadsAndInstallsIt() throws Exception {
		UpdateServer.setVersion("2\n");
		ApplicationUpdater activity = Robolectric.buildActivity(ApplicationUpdater.class).setup().get();
		// The version check runs in the background, so the dialog exists only after the looper has
		// been idled past its result.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Newer version available!", activity.statusText.getText().toString());

		// The download starts a second late: a click that waited for it would hold the UI thread that long
		ShadowPausedAsyncTask.overrideExecutor(CompletableFuture.delayedExecutor(1, TimeUnit.SECONDS));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// One idle runs the click's handler; since the delayed download has not begun, the
		// activity must still be open.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("the click waits for no download", activity.isFinishing());
		waitFor(activity::isFinishing);
		File apk = new File(activity.getFilesDir(), "pririvel.apk");
		// The saved file must match what the server serves for the APK path, byte for byte.
		try (InputStream served = new URL("https://www.game.example/static/android/client.apk").openStream()) {
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
		// The install request is an ACTION_VIEW of the package-archive type pointing at the saved
		// file.
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void aFailedDownloadIsShownAndNothingIsInstalled() throws Exception {
		UpdateServer.setVersion("2\n");
		ApplicationUpdater activity = Robolectric.buildActivity(ApplicationUpdater.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Stopped only after the dialog is up: the version check succeeded, so the download alone
		// fails.
		UpdateServer.stop();
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor(() -> activity.statusText.getText().toString().startsWith("Error: "));
			assertFalse(activity.isFinishing());
			assertNull(shadowOf(activity).getNextStartedActivity());
			// A failed download leaves no APK file behind and starts no install.
			assertFalse(new File(activity.getFilesDir(), "pririvel.apk").exists());
		} finally {
			UpdateServer.start();
		}
	}

	@Test
	public void anUnreachableServerIsReported() throws Exception {
		// Stopped before the activity starts, so the version check itself fails. The activity
		// still finishes, with a toast and a status line saying so.
		UpdateServer.stop();
		try {
			ApplicationUpdater activity = Robolectric.buildActivity(ApplicationUpdater.class).setup().get();
			waitFor(activity::isFinishing);
			assertEquals("Unable to check for updates", ShadowToast.getTextOfLatestToast());
			assertEquals("Couldn't check for application updates", activity.statusText.getText().toString());
		} finally {
			UpdateServer.start();
		}
	}
}
