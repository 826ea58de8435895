package com.pririvel.android.updater;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.updater.CacheDownloadTask;
import app.updater.VersionCheckTask;

/**
 * The launcher screen: checks the client version against the update server, offers a newer one,
 * then hands over to CacheUpdater.
 */
public final class ApplicationUpdater extends Activity {
	public TextView statusText;
	public ProgressText progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		statusText = new TextView(this);
		statusText.setText("Checking for updates...");
		progressBar = new ProgressText(this);
		layout.addView(statusText);
		layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 60));
		setContentView(layout);
		CacheDownloadTask.setUpSslVerification();
		new VersionCheckTask(this).execute();
	}
}
