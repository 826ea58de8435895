package ui.dialog;

import java.util.ArrayList;

import client.Client;
import render.Renderer;
import touch.DelayedTouchRunnable;

/**
 * A part of the batch progress dialog: a box, filled or not, with an optional title and border,
 * placed relative to its parent, and a handler for touches on it.
 */
public class Widget {
	public final Client game;
	public Widget parent;
	public final ArrayList<Widget> children = new ArrayList<>();
	public int x, y, width, height;
	public int color;
	public int alpha = 256;
	public boolean filled;
	public int textColor;
	public boolean hasTitle;
	public String title;
	public int highlightColor;
	public boolean bordered;
	public boolean visible = true;
	public DelayedTouchRunnable onClick;

	public Widget(Client game) {
		this.game = game;
	}

	public int screenX() {
		return parent == null ? x : parent.screenX() + x;
	}

	public int screenY() {
		return parent == null ? y : parent.screenY() + y;
	}

	/** Draws this part and its children. */
	public void draw(Renderer r) {
		if (!visible) {
			return;
		}
		int left = screenX();
		int top = screenY();
		if (filled) {
			r.fillRect(left, top, width, height, color, alpha);
		}
		if (bordered) {
			r.drawRect(left, width, top, height, highlightColor);
		}
		if (hasTitle && title != null) {
			r.drawCenteredText(left + width / 2, title, textColor, 0, 1, top + height - 3);
		}
		for (Widget child : children) {
			child.draw(r);
		}
	}

	/** Hands a touch at screen x, y to the innermost part under it; true when one handled it. */
	public boolean touch(int touchX, int touchY, int type) {
		if (!visible) {
			return false;
		}
		for (Widget child : children) {
			if (child.touch(touchX, touchY, type)) {
				return true;
			}
		}
		int left = screenX();
		int top = screenY();
		if (touchX >= left && touchY >= top && touchX < left + width && touchY < top + height && onClick != null) {
			return onClick.handleTouch(touchX, touchY, type, type);
		}
		return false;
	}
}
