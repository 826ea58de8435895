/*
 * A contentless window at 10, 10 whose refresh does nothing.
 */
package ui.panel;

import app.ui2.Window;
import render.Renderer;

/**
 * Blank panel without content.
 */
public final class BlankPanel extends Window {

    public BlankPanel(Renderer renderer) {
        super(renderer, 10, 10, 195, 155);
    }

    @Override
    public void refresh() {
    }
}
