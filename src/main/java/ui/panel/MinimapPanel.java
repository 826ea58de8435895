package ui.panel;

import app.ui.CompositeHelper;
import app.ui2.Window;
import render.Renderer;

/**
 * Minimap panel; pointer events on it are handled by a {@link ListenerAdapter}.
 */
public final class MinimapPanel extends Window {

    public MinimapPanel(Renderer renderer) {
        // The drawn map's box, 156 by 152 (the bounds are inclusive), which alone takes taps.
        super(renderer, 10, 10, 155, 151);

        hidden = true;
        theme = new CompositeHelper(this, renderer, 10);
        // Pointer events go to ListenerAdapter kind 0, which reads this panel's x2 and y2.
        mouseTarget = new ListenerAdapter(0, this);
    }

    @Override
    public void refresh() {
    }
}
