package com.pririvel.android.updater;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

/** A progress bar with its text on it: the filled part in green, behind the text. */
public final class ProgressText extends TextView {
	private final Paint fill = new Paint();
	private int progress;

	public ProgressText(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
		fill.setColor(Color.rgb(0, 128, 0));
	}

	/** Percent done, 0 to 100. */
	public void setProgress(int percent) {
		progress = percent;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth() * Math.max(0, Math.min(100, progress)) / 100f, getHeight(), fill);
		super.onDraw(canvas);
	}
}
