package com.pririvel.android.updater;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.updater.CacheDownloadTask;
import app.updater.ToolbarClickListener;

/**
 * Syncs the game cache with the update server (CacheDownloadTask mode 1), then starts the game;
 * the continue button starts it once the sync has finished.
 */
public final class CacheUpdater extends Activity {
	public TextView statusText;
	public ProgressText progressBar;
	public Button continueButton;
	public boolean updateFinished;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		statusText = new TextView(this);
		statusText.setText("Checking game files...");
		progressBar = new ProgressText(this);
		continueButton = new Button(this);
		continueButton.setText("Continue");
		continueButton.setOnClickListener(new ToolbarClickListener(this, 0));
		layout.addView(statusText);
		layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 60));
		layout.addView(continueButton);
		setContentView(layout);
		new CacheDownloadTask(this, 1).execute();
	}
}
