// Stand-in for androidx core FontRequestWorker.TypefaceResult (renamed app.ui.LoadResult in this
// tree): a loaded typeface, or the status of a failed load.
package app.ui;

import android.graphics.Typeface;

public final class LoadResult {

	public final Typeface value;

	// 0 when value holds the loaded typeface; otherwise the reason it failed.
	public final int status;

	public LoadResult(Typeface value, int status) {
		this.value = value;
		this.status = status;
	}
}
