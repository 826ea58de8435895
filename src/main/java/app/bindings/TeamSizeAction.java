package app.bindings;

import event.Listener;
import ui.TextElement;

/** The group create form's team size buttons: mode 0 lowers it, 1 raises it, within 2 to 5. */
public final class TeamSizeAction implements Listener {
	public final TextElement size;
	public final int mode;

	public TeamSizeAction(TextElement size, int mode) {
		this.size = size;
		this.mode = mode;
	}

	@Override
	public void onHover(int x, int y) {
	}

	@Override
	public void onClick(int x, int y, int button) {
		int value = Integer.parseInt(size.text2) + (mode == 0 ? -1 : 1);
		size.text2 = String.valueOf(Math.max(2, Math.min(5, value)));
	}
}
