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
	/** Wider text goes on at a space on the next line, to fit this many pixels; 0 for no limit. */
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
		int lineY = y + Renderer.fontHeight(fontId) - 2;
		while (maxWidth > 0 && Renderer.textWidth(shown, fontId) > maxWidth) {
			// The longest part up to a space that fits; a word wider than the line stays whole.
			int cut = shown.lastIndexOf(' ');
			while (cut > 0 && Renderer.textWidth(shown.substring(0, cut), fontId) > maxWidth) {
				cut = shown.lastIndexOf(' ', cut - 1);
			}
			if (cut <= 0) {
				break;
			}
			canvas.drawString(x, lineY, fontId, shown.substring(0, cut), color, shadowed ? 1 : 0);
			shown = shown.substring(cut + 1);
			lineY += Renderer.fontHeight(fontId);
		}
		canvas.drawString(x, lineY, fontId, shown, color, shadowed ? 1 : 0);
	}
}
