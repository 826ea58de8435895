package ui;

import client.Client;
import app.player.ComponentSlot;
import render.Renderer;
import app.ui2.Widget;

/**
 * Selectable row with an optional icon, a centered text label and an optional
 * hint shown on long-hold.
 */
public final class ListItem extends Widget {

    public int indent;
    public ComponentSlot icon;
    /* Background alpha when not hovered. */
    public int idleAlpha;
    /* When true, the icon is not drawn. */
    public boolean checked;
    /* Index into the client variables used as text instead of the label (-1 = none). */
    public int textVar;
    public int background;
    /* Extra vertical text offset (-1 = none). */
    public int spacing;
    public boolean framed;
    public boolean pressed;
    public String label;
    public String hint;

    /**
     * All fields keep Java defaults. In particular textVar is 0, not -1, so layout takes its
     * text from Client.vars[0].
     */
    public ListItem() {
    }

    /** @param height row height in pixels */
    public ListItem(int x, int y, int width, int height, String text) {
        this.background = 10000536;
        this.idleAlpha = 160;
        this.textVar = -1;
        this.spacing = -1;
        this.framed = true;
        this.pressed = false;
        this.hint = null;
        this.label = text;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Current text label.
     */
    @Override
    public final String getText() {
        return this.label;
    }

    /** Sets the text label. Pass null to clear. */
    @Override
    public final void setText(String str) {
        this.label = str;
    }

    @Override
    public final void layout() {
        // A disabled row draws nothing at all.
        if (!this.disabled) {
            if (framed) {
                if (this.pressed) {
                    // A pressed row uses the shaded fill, with alpha 120 on hover. Otherwise the
                    // plain fill uses alpha 256 on hover.
                    canvas.fillRectShaded(this.x, this.y, width, height, this.background, hovered ? 120 : idleAlpha);
                } else {
                    canvas.fillRect(this.x, this.y, width, height, this.background, hovered ? 256 : idleAlpha);
                }
            }

            // checked only hides the icon.
            if (this.icon != null && !this.checked) {
                canvas.drawSprite(this.icon, this.x, this.y);
            }

            String text = this.label;
            if (this.textVar != -1) {
                // The variable must hold a String or null, or the cast throws. It replaces the
                // label even when null.
                text = (String) Client.vars[this.textVar];
            }
            int textX = this.x + width / 2;
            // Only -1 means no offset. Any other value, 0 included, is added to the baseline.
            int textY = this.y + Renderer.fontHeight(1) + (spacing == -1 ? 0 : spacing);
            if (text != null && text.length() > 0) {
                // The colour changes only when framed is false and the row is hovered.
                canvas.drawCenteredText(textX, text,
                        (framed || !hovered) ? 16777215 : 16711680, 0, 1, textY);
            }

            if (this.hint != null && hovered && isLongPress()) {
                // The box is the hint's width plus 12.
                int hintWidth = Renderer.textWidth(this.hint, 0) + 12;
                int hintHeight = Renderer.fontHeight(1);
                canvas.fillRect(this.x, this.y, hintWidth, hintHeight, this.background, 195);
                canvas.drawRect(this.x, hintWidth, this.y, hintHeight, 0);
                canvas.drawString(this.x, this.y + height / 2, 0, this.hint,
                        (framed || !hovered) ? 16777215 : 16711680, 0);
            }

            // The border is skipped for pressed rows and when framed is false.
            if (framed && !this.pressed) {
                canvas.drawRect(this.x, width, this.y, height, 0);
            }
        }
    }
}
