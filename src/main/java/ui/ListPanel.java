/*
 * Each layout first moves the scrollbar to the panel's corner and gives it the current canvas and
 * entry count, then draws a see-through black box and, from scrollbar.scrollPos down, one entry
 * per font row until visibleRows rows are drawn or the entries run out. The scrollbar is drawn
 * only when the entries outnumber the visible rows. Taps on the panel reach action through
 * getListener.
 */
package ui;

import java.util.ArrayList;

import app.ui2.Widget;
import event.Listener;
import render.Renderer;

/**
 * Rows of text, one entry each, from the scrollbar's first row down; the scrollbar sits in the
 * right-most 12 pixels. Taps go to action.
 */
public final class ListPanel extends Widget {
	public final ArrayList<String> entries;
	public final int font;
	public final Scrollbar scrollbar;
	public Listener action;

	public ListPanel(int x, int y, int width, int height, int font, ArrayList<String> entries) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.font = font;
		this.entries = entries;
		this.scrollbar = new Scrollbar(x, y, width, height);
		// Whole rows only: a 100-pixel panel with 14-pixel rows shows 7.
		this.scrollbar.visibleRows = height / Renderer.fontHeight(font);
	}

	@Override
	public Listener getListener() {
		return action;
	}

	@Override
	public void layout() {
		int rowHeight = Renderer.fontHeight(font);
		scrollbar.canvas = canvas;
		scrollbar.x = x;
		scrollbar.y = y;
		scrollbar.totalRows = entries.size();
		canvas.fillRect(x, y, width, height, 0, 96);
		int row = scrollbar.scrollPos;
		for (int line = 0; line < scrollbar.visibleRows && row < entries.size(); line++, row++) {
			// Each string's y is the bottom of its row less 3 pixels.
			canvas.drawString(x + 4, y + (line + 1) * rowHeight - 3, font, entries.get(row), 0xffffff, 0);
		}
		if (entries.size() > scrollbar.visibleRows) {
			scrollbar.layout();
		}
	}
}
