package ui;

import app.ui2.Widget;

/** A black line of the given length, across or down from x, y. */
public final class LineElement extends Widget {
	public final boolean horizontal;

	public LineElement(int x, int y, int length, boolean horizontal) {
		this.x = x;
		this.y = y;
		this.horizontal = horizontal;
		this.width = horizontal ? length : 1;
		this.height = horizontal ? 1 : length;
	}

	@Override
	public void layout() {
		if (horizontal) {
			canvas.drawHLine(x, y, width, 0);
		} else {
			canvas.drawVLine(x, y, 0, height);
		}
	}
}
