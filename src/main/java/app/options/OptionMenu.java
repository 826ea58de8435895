/*
 * Shows a paged window of the client's option names, five per page, each as a clickable row, with
 * Next and Previous buttons that PageStepListener uses to move between pages. buildPage rebuilds
 * every child from page and Client.instance on each call, sizing the window to the widest label
 * and to the rows left. lastTime throttles page turns and is reset by refresh and by each turn.
 */
package app.options;

import client.Client;
import app.ui.EventTask;
import render.Renderer;
import ui.ActionTile;
import ui.LineElement;
import ui.ListItem;
import ui.TextElement;
import app.ui2.Window;

public final class OptionMenu extends Window {
	/**
	 * Zero-based page index; page p shows options p*5 to p*5+4.
	 */
	public int page = 0;
	public long lastTime;

	public OptionMenu(Renderer host) {
		super(host, 10, 10, 390, 220);
		lastTime = System.currentTimeMillis();
		buildPage(host);
	}

	@Override
	public final void refresh() {
		lastTime = System.currentTimeMillis();
	}

	public final void buildPage(Renderer host) {
		children2.clear();
		int width = 0;

		for (int i = 0; i < Client.instance.optionCount; i++) {
			if (Renderer.textWidth("(1)" + Client.instance.optionNames[i], 1) + 4 > width) {
				width = Renderer.textWidth("(1)" + Client.instance.optionNames[i], 1) + 4;
			}
		}

		// Example: seven options on page 1 leave 2, so height2 is 2*25+52 = 102, the extra 25 over
		// a single page leaving room for the Previous row; a full page is fixed at 182.
		int options = Client.instance.optionCount - page * 5;
		int height2;
		if (options >= 5) {
			height2 = 182;
		} else {
			height2 = options * 25;
			if (Client.instance.optionCount <= 5) {
				height2 += 27;
			} else {
				height2 += 52;
			}
		}
		this.height2 = height2;

		if ((width2 = width + 14) < 200) {
			width2 = 200;
		}
		ActionTile tile = new ActionTile(0, 0, width2, 20);
		tile.color = 3684408;
		tile.hoverHighlight = false;
		addChild(tile);
		addChild(new TextElement(width2 / 2 - Renderer.textWidth("Choose an option", 1) / 2, 0, "Choose an option"));

		int totalOptions = Client.instance.optionCount - page * 5;
		if (totalOptions > 5) {
			totalOptions = 5;
		}

		int endOption = page * 5 + totalOptions;
		int list = 0;

		// Rows start at y 27, 25 apart, below the 20-pixel header tile.
		for (int i = page * 5; i < endOption; i++) {
			ListItem item = new ListItem(5, list * 25 + 27, width < 200 ? 190 : width, 20, "(" + (i + 1) + ") " + Client.instance.optionNames[i]);
			item.background = 3684408;
			item.listener = new EventTask(this, i, 6);
			item.pressed = true;
			addChild(item);
			list++;
		}

		// Next shows only on a full page with more options after it; for seven options that is
		// page 0 only.
		if (totalOptions >= 5 && Client.instance.optionCount > endOption) {
			ListItem item = new ListItem(width2 - 85, 155, 80, 20, "Next");
			item.background = 3684408;
			item.listener = new PageStepListener(this, host, 0);
			item.pressed = true;
			addChild(item);
		}

		if (page > 0) {
			ListItem item2 = new ListItem(5, height2 - 26, 80, 20, "Previous");
			item2.background = 3684408;
			item2.listener = new PageStepListener(this, host, 1);
			item2.pressed = true;
			addChild(item2);
		}

		addChild(new LineElement(0, 0, width2, true));
		addChild(new LineElement(0, 0, height2, false));
		addChild(new LineElement(width2, 0, height2, false));
		addChild(new LineElement(0, height2, width2, true));

		layout();
	}
}
