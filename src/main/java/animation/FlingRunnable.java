package animation;

import ui.gesture.ViewGestureHandler;

/**
 * Frame work posted on the view, by kind. Kind 10 carries on a fling of ViewGestureHandler: each
 * frame it turns the camera as a drag does (horizontal) or scrolls (vertical) by what the scroller
 * advanced.
 * Other kinds (CompositeHelper's 4) have no frame work in this program.
 */
public final class FlingRunnable implements Runnable {
	public final int kind;
	public final Object target;

	public FlingRunnable(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void run() {
		if (kind != 10) {
			return;
		}
		ViewGestureHandler handler = (ViewGestureHandler) target;
		if (!handler.scroller.computeScrollOffset()) {
			handler.flingingHorizontal = false;
			handler.flingingVertical = false;
			return;
		}
		if (handler.flingingHorizontal) {
			int x = handler.scroller.getCurrX();
			float cells = (handler.flingX - x) / (handler.view.getWidth() / (float) handler.host.screenWidth) * 0.5f;
			handler.flingX = x;
			handler.turnCamera(cells);
		}
		if (handler.flingingVertical) {
			int y = handler.scroller.getCurrY();
			int step = Integer.signum(y - handler.flingY);
			handler.flingY = y;
			if (step != 0) {
				handler.host.scrollVertically(step);
			}
		}
		handler.view.postOnAnimation(this);
	}
}
