/*
 * Builds the general settings page: a centred title and a scrolling list with one blank row per id
 * in IDS, plus one SettingListener registered for each of those ids.
 */
package app.options;

import java.util.ArrayList;

import listener.ValueListener;
import render.Renderer;
import ui.BlankElement;
import ui.ListPanel;
import ui.TextElement;
import ui.panel.ListenerAdapter;

/** The general settings page: one row a setting, kept current by kind 2 SettingListeners. */
public final class SettingsMenu extends BlankElement {
	/** Setting id of each row. */
	public static final int[] IDS = {525, 526, 527, 528, 529, 530, 543, 544, 547, 546};
	public final ListPanel panel;

	public SettingsMenu(Renderer canvas) {
		this.canvas = canvas;
		// Centres the title on x 180 by subtracting half its width in font 1.
		addChild(new TextElement(180 - Renderer.textWidth("General Settings", 1) / 2, 10, "General Settings"));
		ArrayList<String> rows = new ArrayList<>();
		for (int i = 0; i < IDS.length; i++) {
			rows.add("");
		}
		panel = new ListPanel(8, 30, 358, 156, 6, rows);
		// SettingsWindow.stepRows later wraps this action and passes taps in the list's right 12
		// pixels on to it.
		panel.action = new ListenerAdapter(2, panel.scrollbar);
		addChild(panel);
		for (int id : IDS) {
			// Client.setSetting and packet 8 look up these entries by id, so setting changes reach
			// this page.
			ValueListener.listeners.put(id, new SettingListener(this, id));
		}
	}
}
