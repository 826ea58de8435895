/*
 * Builds one of two fixed-layout panels. The SettingsMenu constructor fills a ListPanel with
 * default setting rows and registers a SettingListener per row in ValueListener.listeners, so
 * later value updates rewrite that row's text; type 1 gives seven graphical rows, any other type
 * five Android rows. The other constructor lays out a build summary: a title, a Start button, six
 * skill levels and a 6 by 5 grid of item tiles, which it also keeps in entries.
 */
package app.options;

import app.ui4.Slot;
import ui.panel.ListenerAdapter;
import java.util.ArrayList;
import listener.ValueListener;
import render.Renderer;
import ui.ActionTile;
import ui.BlankElement;
import ui.ListItem;
import ui.ListPanel;
import ui.TextElement;

public final class OptionsPanel extends BlankElement {
	// Item tiles of the build panel, or the owning menu of a settings panel.
	public final Object entries;

	public OptionsPanel(SettingsMenu parent, Renderer canvas, int type) {
		super();
		entries = parent;
		switch (type) {
			case 1: {
				this.canvas = canvas;

				addChild(new TextElement(180 - Renderer.textWidth("Graphical Settings", 1) / 2, 10, "Graphical Settings"));

				// Keys become 536 to 542, and SettingListener kind 1 maps them in order to rows 0
				// to 6 of this list.
				final int[] options = new int[]{11, 12, 13, 14, 15, 16, 17};

				ArrayList<String> items = new ArrayList<>();
				items.add("@whi@Fog @gre@On");
				items.add("@whi@Roofs @gre@On");
				items.add("@whi@Slayer Tasks @red@Off");
				items.add("@whi@Show Loot @gre@On");
				items.add("@whi@Combat Selector @gre@In Combat");
				items.add("@whi@Info Menu @red@Off");
				items.add("@whi@New Bank UI @red@Off");

				ListPanel menu = new ListPanel(8, 30, 358, 156, 6, items);

				for(int i = 0; i < 7; i++) {
					ValueListener.listeners.put(525 + options[i], new SettingListener(525 + options[i], menu, 1));
				}

				menu.action = new ListenerAdapter(3, menu.scrollbar);
				addChild(menu);
				break;
			}
			default: {
				this.canvas = canvas;

				addChild(new TextElement(180 - Renderer.textWidth("Android Settings", 1) / 2, 10, "Android Settings"));

				// Keys become 531 to 535, which SettingListener kind 0 maps to rows 0 to 4.
				final int[] options = new int[]{6, 7, 8, 9, 10};

				ArrayList<String> items = new ArrayList<>();
				items.add("@whi@Hold-time for Menu - @gre@0ms");
				items.add("@whi@Menu Size - @lre@Font 6");
				items.add("@whi@Hold and Choose - @gre@On");
				items.add("@whi@Swipe to Rotate - @gre@On");
				items.add("@whi@Swipe to Scroll - @gre@On");

				ListPanel menu = new ListPanel(8, 30, 358, 156, 6, items);

				for(int i = 0; i < 5; i++) {
					ValueListener.listeners.put(525 + options[i], new SettingListener(525 + options[i], menu, 0));
				}

				menu.action = new ListenerAdapter(1, menu.scrollbar);
				addChild(menu);
				break;
			}
		}
	}


	/**
	 * levels needs at least six values, and itemIds and amounts at least thirty each, read in
	 * row-major order, or indexing throws.
	 */
	public OptionsPanel(Renderer canvas, int pListener, int[] levels, int[] itemIds, int[] amounts) {
		super();
		entries = new ArrayList<ActionTile>();
		this.canvas = canvas;
		int width = 100 + Renderer.textWidth("Free PK Build", 1);
		TextElement text = new TextElement(width, 5, "Free PK Build");
		text.color = 0xffff00;
		text.shadowed = true;
		addChild(text);

		ListItem menu = new ListItem(24, 215, 60, 20, "Start");
		menu.background = 0xff0000;
		menu.listener = new Slot(pListener, 3);
		addChild(menu);

		String[] skillNames = new String[]{"Attack", "Defense", "Strength", "Ranged", "Prayer", "Magic"};
		for (int i = 0; i < skillNames.length; i++) {
			text = new TextElement(25, 15 + i * 12, skillNames[i] + ": ");
			text.color = 0xffff00;
			text.shadowed = true;
			addChild(text);

			String levelText = String.valueOf(levels[i]);
			text = new TextElement(25 + Renderer.textWidth(skillNames[i] + ": ", 1), 15 + i * 12, levelText);
			text.color = 0xffff00;
			text.shadowed = true;
			addChild(text);
		}
		int slot = 0;
		for(int i = 0; i < 6; ++i) {
			for(int j = 0; j < 5; ++j) {
				// Tiles are 50 by 35 but placed 49 and 34 apart, so neighbours share one pixel of
				// edge.
				ActionTile sprite = new ActionTile(95 + j * 49, 30 + i * 34, 50, 35);
				sprite.hoverHighlight = false;
				sprite.iconIndex = itemIds[slot];
				// Amounts of 1 get no label, so single items show just the icon.
				if(amounts[slot] != 1)
					sprite.label = "" + amounts[slot];
				((ArrayList<ActionTile>)entries).add(sprite);
				++slot;
				addChild(sprite);
			}
		}
	}
}
