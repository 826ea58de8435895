package ui.panel;

import app.ui2.Window;
import client.Client;
import java.util.ArrayList;
import model.Level;
import registry.ItemRegistry;
import render.Renderer;
import ui.ListPanel;

/**
 * Panel listing all game levels with completion status.
 */
public final class LevelListPanel extends Window {

    /** The rows the refresh writes. */
    public final ListPanel list = new ListPanel(5, 5, 185, 103, 1, new ArrayList<>());

    public LevelListPanel(Renderer renderer) {
        // Titled, so that its close button closes it as the other windows' do.
        super(renderer, "Levels", 195, 125);
        addChild(list);
    }

    @Override
    public void refresh() {
        ArrayList entries = list.entries;
        entries.clear();

        int index = 0;
        ArrayList levels = ItemRegistry.levels;
        for (int i = 0; i < levels.size(); i++) {
            Level level = (Level) levels.get(i);
            // index advances with i, so levelCompleted needs at least as many entries as levels.
            // @gre@ marks completed levels, @whi@ the rest.
            if (Client.instance.levelCompleted[index])
                entries.add("@gre@Level: " + level.number + " " + level.name);
            else
                entries.add("@whi@Level: " + level.number + " " + level.name);
            index++;
        }
    }
}
