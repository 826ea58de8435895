package ui;

import app.ui2.Widget;
import ui.panel.ListenerAdapter;

/**
 * A scrollbar in the right-most 12 pixels of its box: a step arrow at each end and a thumb sized
 * by visibleRows of totalRows. Taps go to ListenerAdapter, drags to Widget.handleDrag.
 */
public final class Scrollbar extends Widget {
	public int visibleRows;
	public int totalRows;
	public int scrollPos;
	public ListEntry scrollListener;
	/** When set, the owner draws the track and only the arrows and thumb are drawn here. */
	public boolean customBackground;

	public Scrollbar(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.listener = new ListenerAdapter(1, this);
	}

	/** Draws the bar where it is; one that its owner places (parent set) is drawn by the owner. */
	@Override
	public void layout() {
		if (parent == null) {
			drawAt(x, y);
		}
	}

	/** Places the bar's box with its top left corner at left, top, where it takes taps, and draws it. */
	public void drawAt(int left, int top) {
		x = left;
		y = top;
		if (canvas == null && parent != null) {
			// Its owner may have been given its canvas only after making it.
			canvas = parent.canvas;
		}
		int barX = left + width - 12;
		if (!customBackground) {
			canvas.fillRect(barX, top, 12, height, 0x202020, 160);
		}
		canvas.fillRect(barX, top, 12, 12, 0x606060, 256);
		canvas.fillRect(barX, top + height - 12, 12, 12, 0x606060, 256);
		canvas.drawCenteredText(barX + 6, "^", 0xffffff, 0, 0, top + 10);
		canvas.drawCenteredText(barX + 6, "v", 0xffffff, 0, 0, top + height - 3);
		int thumb = Math.max(5, (height - 5) * visibleRows / (totalRows == 0 ? 1 : totalRows + 1));
		int range = Math.max(1, totalRows - visibleRows);
		int travel = Math.max(0, height - 24 - thumb);
		int thumbY = top + 12 + Math.min(travel, travel * scrollPos / range);
		canvas.fillRect(barX + 1, thumbY, 10, Math.min(thumb, height - 24), 0xa0a0a0, 256);
	}
}
