package ui;

import java.util.ArrayList;

import app.ui.EventTask;
import app.ui2.Widget;

/** A TabPanel of choices down its left side; nothing shows until it is opened. */
public final class ChoiceMenu extends TabPanel {
	public final ArrayList choices = tabs;
	public boolean expanded;

	public ChoiceMenu(int width, int height) {
		super(0, 0, width, height);
	}

	/** Adds a choice; tapping the page itself also selects it. */
	public void addChoice(String label, BlankElement page) {
		page.listener = new EventTask(this, tabs.size(), 1);
		addTab(label, page);
	}

	/** Shows the menu once it is in its window: its choice buttons draw on the window's canvas. */
	public void open() {
		expanded = true;
		for (Object o : children) {
			((Widget) o).canvas = canvas;
		}
		layoutTabs();
	}

	/** Places the choice buttons, and the chosen page's widgets beside them, where the menu is now. */
	@Override
	public void layoutTabs() {
		super.layoutTabs();
		int selected = selectedTab;
		if (selected >= 0) {
			selectedTab = -1;
			new EventTask(this, selected, 1).onClick(0, 0, 0);
		}
	}

	@Override
	public void layout() {
		if (expanded) {
			super.layout();
		}
	}
}
