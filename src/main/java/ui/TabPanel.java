package ui;

import java.util.ArrayList;

import app.ui.EventTask;
import app.ui2.Widget;
import render.Renderer;

/**
 * Pages behind a row (tabsOnTop) or column of tab buttons. A tab button's tap goes to EventTask,
 * which selects its page and places the page's children; the selected page is drawn here.
 */
public class TabPanel extends Widget {
	public final ArrayList tabs = new ArrayList();
	public final ArrayList<String> tabLabels = new ArrayList<>();
	public int selectedTab = -1;
	public boolean tabsOnTop;

	public TabPanel(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** Adds a page with a tab button labelled label. */
	public void addTab(String label, BlankElement page) {
		int index = tabs.size();
		ListItem tab = new ListItem(0, 0, Renderer.textWidth(label, 1) + 10, Renderer.fontHeight(1) + 4, label);
		tab.listener = new EventTask(this, index, 1);
		addChild(tab);
		page.canvas = canvas;
		page.parent = this;
		tabs.add(page);
		tabLabels.add(label);
	}

	/** Places the tab buttons from the panel's corner, and the open page as its tab's tap does. */
	public void layoutTabs() {
		int tabX = x;
		int tabY = y;
		for (Object o : children) {
			Widget tab = (Widget) o;
			tab.x = tabX;
			tab.y = tabY;
			if (tabsOnTop) {
				tabX += tab.width + 2;
			} else {
				tabY += tab.height + 2;
			}
		}
		int open = selectedTab;
		if (open >= 0) {
			selectedTab = -1;
			((Widget) children.get(open)).listener.onClick(0, 0, 1);
		}
	}

	@Override
	public void layout() {
		if (selectedTab >= 0 && selectedTab < tabs.size()) {
			((Widget) tabs.get(selectedTab)).render();
		}
	}
}
