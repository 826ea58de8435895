// Stand-in for androidx core CallbackWithHandler's posted "request failed" call (renamed
// app.ui.ErrorTask in this tree): hands the failure status to the callback on the handler's thread.
package app.ui;

import font.FontCallback;

public final class ErrorTask implements Runnable {

	public final FontCallback callback;

	public final int status;

	public ErrorTask(FontCallback callback, int status) {
		this.callback = callback;
		this.status = status;
	}

	@Override
	public void run() {
		callback.onFontRetrievalFailed(status);
	}
}
