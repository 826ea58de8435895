package ui;

import java.util.ArrayList;

import app.ui.EventTask;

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

	public void open() {
		expanded = true;
		layoutTabs();
	}

	@Override
	public void layout() {
		if (expanded) {
			super.layout();
		}
	}
}
