/*
 * Draws each PulseMarker it is given on one renderer; ConnectionOverlay passes it to forEach to
 * draw every dot plainly.
 */
package app.ui4;

import java.util.function.Consumer;
import render.Renderer;

public final class DrawDotConsumer implements Consumer {
    public final Renderer graphics;

    public DrawDotConsumer(Renderer renderer) {
        this.graphics = renderer;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        ((PulseMarker) obj).draw(this.graphics);
    }
}
