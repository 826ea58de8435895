package app.options;

import event.Listener;
import render.Renderer;

/**
 * Backs the menu's Next and Previous buttons. Only onClick changes the page; the press and drag
 * handlers do nothing.
 */
public final class PageStepListener implements Listener {
	public final int mode;
	public final OptionMenu menu;
	public final Renderer host;

	public PageStepListener(OptionMenu menu, Renderer host, int mode) {
		this.mode = mode;
		this.menu = menu;
		this.host = host;
	}

	@Override
	public final void onHover(int x, int y) {
	}

	@Override
	public final void onClick(int x, int y, int delta) {
		// Mode 0 turns to the next page, any other mode to the previous one; repeats within 750 ms are ignored.
		switch (mode) {
			case 0: {
				if (System.currentTimeMillis() - menu.lastTime >= 750L) {
					// OptionMenu.refresh also resets lastTime, so a refresh restarts the
					// 750 ms wait too.
					menu.lastTime = System.currentTimeMillis();
					menu.page++;
					menu.buildPage(host);
				}
				break;
			}
			default: {
				if (System.currentTimeMillis() - menu.lastTime >= 750L) {
					menu.lastTime = System.currentTimeMillis();
					menu.page--;
					menu.buildPage(host);
				}
				break;
			}
		}
	}
}
