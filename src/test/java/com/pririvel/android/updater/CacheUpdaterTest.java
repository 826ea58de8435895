/*
 * Checks the cache sync against the map of files UpdateServer serves. The test seeds the app's
 * files directory, builds CacheUpdater and waits, using ApplicationUpdaterTest's waitFor, until
 * updateFinished is set. It then checks which requests were made, that every served file is on
 * disk and that the game was started. A second test stops the server and expects an error status
 * and a continue button that does nothing.
 */
package com.pririvel.android.updater;

import static com.pririvel.android.updater.ApplicationUpdaterTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.pririvel.client.android.GameActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class CacheUpdaterTest {

	@Before
	public void serve() {
		UpdateServer.start();
	}

	@Test
	public void theSyncFetchesOnlyMissingOrChangedFilesThenContinueOpensTheGame() throws Exception {
		// config.jag gets exactly the served bytes, so it must not be fetched. media.jag gets
		// different bytes, so it must be fetched again. The other served files are absent and must
		// be fetched.
		Map<String, byte[]> served = UpdateServer.files();
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		Files.write(new File(dir, "config.jag").toPath(), served.get("config.jag"));
		Files.write(new File(dir, "media.jag").toPath(), "an older media.jag".getBytes(StandardCharsets.UTF_8));
		// Cleared after seeding, so only the sync's requests count: the listing at "/game_cache"
		// plus one download per missing or changed file.
		List<String> requests = UpdateServer.requests();
		requests.clear();

		CacheUpdater activity = Robolectric.buildActivity(CacheUpdater.class).setup().get();
		waitFor(() -> activity.updateFinished);
		assertEquals(new HashSet<>(Arrays.asList("/game_cache", "/game_cache/download/media.jag",
				"/game_cache/download/models.jag", "/game_cache/download/npc_drops.jag")), new HashSet<>(requests));
		// The set comparison cannot see repeats; a count of 4 shows that no file was downloaded
		// twice.
		assertEquals(4, requests.size());
		for (Map.Entry<String, byte[]> file : served.entrySet())
			assertArrayEquals(file.getKey(), file.getValue(), Files.readAllBytes(new File(dir, file.getKey()).toPath()));
		assertEquals("Update complete.", activity.statusText.getText().toString());
		assertEquals("Game files - 100%", activity.progressBar.getText().toString());
		// A finished sync starts the game by itself; continue then starts it once more.
		assertEquals(GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.continueButton.performClick();
		assertEquals(GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFailedSyncShowsItsErrorAndStays() throws Exception {
		UpdateServer.stop();
		try {
			CacheUpdater activity = Robolectric.buildActivity(CacheUpdater.class).setup().get();
			// With no server the sync ends in an "Error: " status. Continue then neither marks the
			// sync finished nor leaves the activity nor starts another.
			waitFor(() -> activity.statusText.getText().toString().startsWith("Error: "));
			activity.continueButton.performClick();
			assertFalse(activity.updateFinished);
			assertFalse(activity.isFinishing());
			assertNull(shadowOf(activity).getNextStartedActivity());
		} finally {
			UpdateServer.start();
		}
	}
}
