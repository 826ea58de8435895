/*
 * Draws a two-state toggle. layout picks a fill by checked, then draws the border, an icon chosen
 * by checked, and the label beside that icon. isEnabled reports checked, and a ToggleListener is
 * attached in the constructor.
 */
package ui;

import app.listeners.ToggleListener;
import app.player.ComponentSlot;
import render.Renderer;
import app.ui2.Widget;

/**
 * Toggle button with an on/off icon and a text label; the background is green
 * when checked and red otherwise.
 */
public final class ToggleItem extends Widget {

    public final int idleAlpha = 160;
    public boolean checked;
    public int color = 10000536;
    public String label;

    public ToggleItem(int y, int width, int height, String text) {
        // x is fixed at 10. Only y and the size come from the caller.
        x = 10;
        this.y = y;
        this.width = width;
        this.height = height;
        this.label = text;
        listener = new ToggleListener(this, 1);
    }

    /**
     * Current text label.
     */
    @Override
    public final String getText() {
        return this.label;
    }

    /**
     * Whether the toggle is checked ("on" state).
     */
    @Override
    public final boolean isEnabled() {
        return this.checked;
    }

    /**
     * Sets the text label drawn beside the icon.
     */
    @Override
    public final void setText(String str) {
        this.label = str;
    }

    @Override
    public final void layout() {
        int fillColor;
        if (!checked) {
            fillColor = 16720675;
        } else {
            fillColor = 28179;
        }

        // Alpha is 100 while hovered and idleAlpha (160) otherwise.
        canvas.fillRect(this.x, this.y, this.width, this.height, fillColor, hovered ? 100 : idleAlpha);

        // The icon sits a quarter of the size in from the corner. For width 80 and height 40 it
        // lands at x + 20, y + 10.
        int iconX = this.x + (this.width / 4);
        int iconY = this.y + (this.height / 4);

        canvas.drawRect(this.x, this.width, this.y, this.height, 0);

        if (canvas.sprites != null) {
            ComponentSlot src = canvas.sprites[checked ? 27 : 28];
            canvas.drawSprite(src, iconX, iconY);
        }

        if (label != null && !label.isEmpty()) {
            // The text baseline is the vertical centre plus half the font height, then moved 2 up.
            int textY = this.y + this.height / 2;
            textY += Renderer.fontHeight(1) / 2;
            ComponentSlot[] icons = canvas.sprites;
            // The label x is 5 past the icon's right edge, or iconX + 5 when there is no sprite
            // array or icon. A 16-wide icon gives iconX + 21.
            canvas.drawString(
                    iconX + (icons != null && icons[checked ? 27 : 28] != null ? 5 + icons[checked ? 27 : 28].width : 5),
                    textY - 2, 1
                    , label, color, 0);
        }
    }
}
