package app.options;

import app.ui2.Window;
import client.Client;
import event.Listener;
import listener.ValueListener;
import render.Renderer;
import ui.ListPanel;
import ui.TabPanel;

/**
 * The settings: the general, Android and graphical pages behind tabs. A tap on a row steps that
 * setting to its next value through Client.setSetting; taps on a list's scroll column scroll it.
 */
public final class SettingsWindow extends Window {
	/** The setting ids of the rows of each page. */
	private static final int[][] PAGES = {SettingsMenu.IDS, {531, 532, 533, 534, 535}, {536, 537, 538, 539, 540, 541, 542}};

	public final TabPanel tabs;
	private final SettingsMenu general;

	public SettingsWindow(Renderer canvas) {
		super(canvas, "Settings", 380, 232);
		tabs = new TabPanel(5, 0, 370, 220);
		tabs.tabsOnTop = true;
		addChild(tabs);
		general = new SettingsMenu(canvas);
		OptionsPanel android = new OptionsPanel(general, canvas, 0);
		OptionsPanel graphics = new OptionsPanel(general, canvas, 1);
		tabs.addTab("General", general);
		tabs.addTab("Android", android);
		tabs.addTab("Graphical", graphics);
		stepRows(general.panel, PAGES[0]);
		stepRows(list(android), PAGES[1]);
		stepRows(list(graphics), PAGES[2]);
	}

	/** Opens on the first tab. */
	public void selectFirstTab() {
		((app.ui2.Widget) tabs.children.get(0)).listener.onClick(0, 0, 1);
	}

	/** Shows every setting's current value in its row. */
	@Override
	public void refresh() {
		for (int[] ids : PAGES) {
			for (int id : ids) {
				ValueListener.listeners.get(id).onValue(String.valueOf(value(id)));
			}
		}
	}

	/** A setting's value; one the server has not sent is 0, the menu font the Client's. */
	private static int value(int id) {
		Object value = Client.settings[id];
		return value != null ? Integer.parseInt(value.toString()) : id == 532 ? Client.instance.menuFont : 0;
	}

	private static ListPanel list(OptionsPanel page) {
		for (Object o : page.children) {
			if (o instanceof ListPanel) {
				return (ListPanel) o;
			}
		}
		return null;
	}

	/** How many values a setting steps through: hold time 0-10 (x 50 ms), menu font 0-6, loot 0-2. */
	static int values(int id) {
		return id == 531 ? 11 : id == 532 ? 7 : id == 539 ? 3 : 2;
	}

	private static void stepRows(final ListPanel panel, final int[] ids) {
		final Listener scroll = panel.action;
		panel.action = new Listener() {
			@Override
			public void onHover(int x, int y) {
			}

			@Override
			public void onClick(int x, int y, int button) {
				if (x >= panel.x + panel.width - 12) {
					if (scroll != null) {
						scroll.onClick(x, y, button);
					}
					return;
				}
				int row = panel.scrollbar.scrollPos + (y - panel.y) / Renderer.fontHeight(panel.font);
				if (row >= 0 && row < ids.length) {
					Client.instance.setSetting(ids[row], (value(ids[row]) + 1) % values(ids[row]));
				}
			}
		};
	}
}
