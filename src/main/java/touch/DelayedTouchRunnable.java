package touch;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import ui.gesture.ViewGestureHandler;

/**
 * Touch work that runs later or on demand, by kind: kind 7 ends the hold that
 * ViewGestureHandler starts on each touch-down, after the hold time; kind 0 is the base of the
 * dialog handlers, which act in handleTouch. Also the resource and sort helpers the windows use.
 */
public class DelayedTouchRunnable implements Runnable {
	public final int kind;
	public final Object target;

	public DelayedTouchRunnable() {
		this(0, null);
	}

	public DelayedTouchRunnable(int kind) {
		this(kind, null);
	}

	public DelayedTouchRunnable(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	/** A touch at x, y of the given type (1 tap, 2 drag) and value; true when it was handled. */
	public boolean handleTouch(int x, int y, int type, int value) {
		return false;
	}

	@Override
	public void run() {
		if (kind == 7) {
			// The hold time is over: later moves and the release reach the handler again.
			((ViewGestureHandler) target).touchHeld = false;
		}
	}

	public static Drawable loadDrawable(Context context, int id) {
		return context.getDrawable(id);
	}

	public static ColorStateList loadColorStateList(Context context, int id) {
		return context.getColorStateList(id);
	}

	/** Sorts items[lo..hi] (hi inclusive) by ascending keys, moving the keys with them. */
	public static void sortByKeys(Object[] items, int[] keys, int lo, int hi) {
		for (int i = lo + 1; i <= hi; i++) {
			Object item = items[i];
			int key = keys[i];
			int j = i - 1;
			while (j >= lo && keys[j] > key) {
				keys[j + 1] = keys[j];
				items[j + 1] = items[j];
				j--;
			}
			keys[j + 1] = key;
			items[j + 1] = item;
		}
	}
}
