package ui;

import app.ui2.Widget;

/** A widget that draws nothing itself: a page or group of children. */
public class BlankElement extends Widget {

	@Override
	public void layout() {
	}
}
