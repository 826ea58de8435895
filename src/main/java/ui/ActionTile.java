package ui;

import client.Client;
import app.defs.ItemDef;
import registry.ItemRegistry;
import app.listeners.TileListener;
import render.Renderer;
import app.ui2.Widget;

/**
 * A tile that can show an item sprite (optionally with an overlay item), a number or text label,
 * a hint and a tooltip shown on long press.
 */
public final class ActionTile extends Widget {

    /* Background alpha when not hovered. */
    public final int idleAlpha = 160;

    /* Item id drawn as the icon (-1 = none). */
    public int iconIndex;          // default: -1
    /* Index into the client variables whose value is drawn as text (-1 = none). */
    public final int textVar;       // default: -1
    /* Number label, formatted by the client and shown in yellow. */
    public String label;           // default: null
    /* Optional hint, drawn when the text is empty, "*" or unset. */
    public String hint;           // default: null
    /* Optional long-hold tooltip text. */
    public String subtitle;        // default: null
    /* When true, the tile background and border are drawn. */
    public boolean framed;
    /**
     * Fill used when enabled is false. It is also the tooltip background.
     */
    public int color   = 10000536;
    /* Index into the client variables holding the id of the item to draw (-1 = none). */
    public int itemVar;
    /** Whether hovering changes the background alpha. */
    public boolean hoverHighlight = true;

    {
        // Instance initializers run before either constructor body, so both constructors start
        // from these values. framed is true, so the background is drawn by default.
        itemVar = -1;
        iconIndex = -1;
        textVar = -1;
        label = null;
        hint = null;
        subtitle = null;
        framed = true;
    }

    /** Creates a tile with the given bounds and registers its TileListener. */
    public ActionTile(int x, int y, int width, int height) {
        System.currentTimeMillis();
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // Only this constructor sets listener.
        listener = new TileListener(this, 1);
    }

    @Override
    public final void layout() {
        // The alpha is 100 only when hoverHighlight is true and the tile is hovered. Otherwise it is
        // idleAlpha (160).
        if (framed) {
            canvas.fillRect(
                    this.x,
                    this.y, width, height, enabled ? 16711680 : this.color,
                    this.hoverHighlight && hovered ? 100 : idleAlpha);
            // drawRect takes x, width, y, height in that order, unlike fillRect.
            canvas.drawRect(this.x, this.width, this.y, this.height, 0);
        }

        // iconIndex takes precedence. The variable held in itemVar is read only when iconIndex is
        // -1.
        if (this.iconIndex != -1) {
            ItemDef item = ItemRegistry.getItem(this.iconIndex);

            if (item != null) {
                // The size is capped at 48 by 32. For example, a 60 by 20 tile draws the item at
                // 48 by 20.
                canvas.drawSprite(canvas.sprites[item.src], this.x, this.y, width >= 48 ? 48 : width, height < 32 ? height : 32, item.color, 0, false, 0, 1, 0, -1);

                /* -- Overlay item -- */
                if (item.overlayId != -1) {
                    // overlayId must resolve to a registered item, because the result is used
                    // without a null check.
                    item = ItemRegistry.getItem(item.overlayId);

                    canvas.drawSprite(canvas.sprites[item.src], this.x + 7, this.y + 4, 33, 23, item.color, 0, false, 0, 1, 0, -1);
                }
            } else {
                System.out.println("Its null");
            }
        } else {
            if (itemVar != -1) {
                Object[] params = Client.vars;
                // The variable must hold text that parses as an int, and itemVar must be a valid
                // index into Client.vars. Otherwise this throws.
                int i = Integer.parseInt(params[itemVar].toString());

                ItemDef item = ItemRegistry.getItem(i);

                if (item != null) {
                    canvas.drawSprite(canvas.sprites[item.src], this.x, this.y, width >= 48 ? 48 : width, height >= 32 ? 32 : height, ItemRegistry.getItem(Integer.parseInt(params[itemVar].toString())).color, 0, false, 0, 1, 0, -1);

                    /* -- Overlay item -- */
                    if (item.overlayId != -1) {
                        item = ItemRegistry.getItem(item.overlayId);
                        // The overlay shrinks on small tiles. On the 44 by 32 tile from the second
                        // constructor, it is 44/2+5 = 27 wide and 32 high.
                        canvas.drawSprite(canvas.sprites[item.src], this.x + 7, this.y + 4, width < 48 ? width / 2 + 5 : 48, height < 32 ? height / 2 + 4 : 32, item.color, 0, false, 0, 1, 0, -1);
                    }
                }
            }
        }

        /* -- Text content -- */
        if (label != null && label.length() > 0) {

            // label must be a decimal integer, or Integer.parseInt throws. A non-empty label
            // replaces both the Widget text and the variable text.
            canvas.drawString(
                    this.x,
                    this.y + Renderer.fontHeight(1) - 3, 1,

                    Client.formatNumber(Integer.parseInt(label)),
                    16776960, 0);
        } else {
            // When set, the Widget text is drawn with "*" appended, and the variable text in
            // textVar is skipped.
            String text = this.text;

            if (text != null) {
                canvas.drawString(
                        this.x + 2,
                        this.y + Renderer.fontHeight(1), 1,

                        text + "*",
                        16777215, 0);
            } else if (this.textVar != -1) {
                /* Text from the client variables, skipped when unset or "-1". */
                Object value = Client.vars[this.textVar];
                // Nothing is drawn when the variable is null or its text is "-1".
                if (value != null && !value.toString().equals("-1")) {
                    canvas.drawString(
                            this.x + 2,
                            this.y + Renderer.fontHeight(0), 0,

                            Client.vars[this.textVar].toString(),
                            16777215, 0);
                }
            }
        }

        // The three hint checks cover empty, "*" and null text. They exclude one another, so the
        // hint is drawn at most once, and only while enabled is false.
        if (this.hint != null && this.text != null && this.text.length() == 0 && !enabled) {
            canvas.drawString(
                    this.x + 2,
                    this.y + Renderer.fontHeight(0), 1,

                    this.hint, 16777215, 0);
        }
        if (this.hint != null && this.text != null && this.text.equals("*") && !enabled) {
            canvas.drawString(
                    this.x + 2,
                    this.y + Renderer.fontHeight(0), 1,

                    this.hint, 16777215, 0);
        }

        if (this.hint != null && this.text
                == null && !enabled) {
            canvas.drawString(
                    this.x + 2,
                    this.y + Renderer.fontHeight(0), 1,

                    this.hint, 16777215, 0);
        }

        // The box is the text width plus 12. For example, a 50-pixel subtitle gets a 62-pixel box
        // at alpha 195.
        if (subtitle != null && hovered && isLongPress()) {
            int i = Renderer.textWidth(subtitle, 3) + 12;
            int i3 = Renderer.fontHeight(1);
            canvas.fillRect(this.x, this.y, i, i3, color, 195);
            canvas.drawRect(this.x, i, this.y, i3, 0);
            canvas.drawString(this.x, (this.y + i3) - 2, 3, " " + subtitle, 16776960, 0);
        }
    }

    /** Update the subtitle displayed on long-hold. */
    public final void setSubtitle(String str) {
        subtitle = str;
    }

    /** Creates a fixed-size tile showing the item whose id is held in the given client variable. */
    public ActionTile(int x, int itemVar) {
        // Fixed 44 by 32 at y 25. No listener is set, and the item comes from the variable whose
        // index is passed as itemVar.
        System.currentTimeMillis();
        this.x = x;
        y = 25;
        width = 44;
        height = 32;
        this.itemVar = itemVar;
    }
}
