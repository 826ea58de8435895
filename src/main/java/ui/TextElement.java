package ui;

import app.ui2.Widget;
import client.Client;
import render.Renderer;

/**
 * A line of text at x, y (its top). It shows text2, or the variable varIndex when built on one;
 * with an expireTime it adds the time left until then.
 */
public final class TextElement extends Widget {
	public String text2;
	public int color = 0xffffff;
	public boolean shadowed;
	public int fontId = 1;
	/** Wider text is cut to this many pixels; 0 for no limit. */
	public int maxWidth;
	public long expireTime;
	public final int varIndex;

	public TextElement(int x, int y, String text) {
		this.x = x;
		this.y = y;
		this.text2 = text;
		this.varIndex = -1;
	}

	/** Shows Client.vars[varIndex]. */
	public TextElement(int varIndex, int x, int y) {
		this.x = x;
		this.y = y;
		this.varIndex = varIndex;
	}

	@Override
	public void layout() {
		String shown = text2;
		if (varIndex >= 0) {
			Object value = Client.vars[varIndex];
			shown = value == null ? "" : value.toString();
		}
		if (expireTime > 0L) {
			long seconds = Math.max(0L, (expireTime - System.currentTimeMillis()) / 1000L);
			shown = shown + seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
		}
		if (shown == null) {
			return;
		}
		if (maxWidth > 0) {
			while (shown.length() > 0 && Renderer.textWidth(shown, fontId) > maxWidth) {
				shown = shown.substring(0, shown.length() - 1);
			}
		}
		canvas.drawString(x, y + Renderer.fontHeight(fontId) - 2, fontId, shown, color, shadowed ? 1 : 0);
	}
}
