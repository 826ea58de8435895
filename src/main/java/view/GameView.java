package view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.pririvel.client.android.GameActivity;

import java.io.File;

/**
 * The game screen: shows the Client's frame bitmap scaled to the view. It takes focus and touches
 * so that ViewGestureHandler receives whole gestures and keys.
 */
public final class GameView extends View {
	public final GameActivity activity;
	/** The frame, 512 x (334 + 12) pixels; its alpha is ignored. */
	public final Bitmap bitmap;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect source;
	private final Rect dest = new Rect();

	public GameView(GameActivity activity) {
		super(activity);
		this.activity = activity;
		this.bitmap = Bitmap.createBitmap(512, 334 + 12, Bitmap.Config.ARGB_8888);
		this.bitmap.setHasAlpha(false);
		this.source = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		setClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	/** The directory the cache files are synced into, with a trailing separator. */
	public String getCacheLocation() {
		return activity.getFilesDir().getAbsolutePath() + File.separator;
	}

	/** Shows the frame that GameActivity.drawProgress has drawn the loading bar into. */
	public void setProgress(String text, int percent) {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		dest.set(0, 0, getWidth(), getHeight());
		canvas.drawBitmap(bitmap, source, dest, paint);
	}
}
