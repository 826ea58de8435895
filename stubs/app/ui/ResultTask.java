// Stand-in for androidx core CallbackWithHandler's posted "typeface retrieved" call (renamed
// app.ui.ResultTask in this tree): hands the loaded typeface to the callback on the handler's thread.
package app.ui;

import android.graphics.Typeface;

import font.FontCallback;

public final class ResultTask implements Runnable {

	public final FontCallback callback;

	public final Typeface typeface;

	public final int kind;

	public ResultTask(FontCallback callback, Typeface typeface, int kind) {
		this.callback = callback;
		this.typeface = typeface;
		this.kind = kind;
	}

	@Override
	public void run() {
		callback.onFontRetrieved(typeface);
	}
}
