package app.cache;

import com.pririvel.client.android.GameActivity;

/** Where the synced cache files are: the game's file directory. */
public final class CacheDirectory {
	private final GameActivity activity;

	public CacheDirectory(GameActivity activity) {
		this.activity = activity;
	}

	/** The directory, ending with a separator so file names can be appended. */
	public String getDirectory() {
		return activity.getCacheLocation();
	}
}
