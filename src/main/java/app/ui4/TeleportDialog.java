/*
 * Shows nine fixed teleport destinations as a three-by-three grid of boxes, and once one is
 * selected, an info panel and a Teleport button beneath them. draw paints the boxes and records
 * their screen bounds and the button position, and handleClick tests clicks against those recorded
 * values, so nothing can be hit before a first draw. selectedIndex links the two: a click on a box
 * sets it, and the panel and button stay inert while it is -1.
 */
package app.ui4;

import java.util.ArrayList;
import client.Client;
import render.Renderer;
import app.profile.frames.TypedAdapter;
import ui.ListItem;
import app.ui2.Widget;
import app.ui2.Window;

// -------------------------------------------------------------------------
public final class TeleportDialog extends Window
{
    /**
     * -1 means no box is chosen; only a press on a destination box in handleClick changes it.
     */
    public int selectedIndex;
    public final ArrayList destinations  = new ArrayList();
    public final ListItem teleportButton;

    // -----------------------------------------------------------------------

    public TeleportDialog(final Renderer canvas)
    {
        super(canvas, "Teleport", 380, 280);
        this.selectedIndex = -1;
        this.destinations.add(new Destination("Edge", "Home of AFK", false, false,0));
        this.destinations.add(new Destination("Falador", "White Knights!", false, false,1));
        this.destinations.add(new Destination("Al Karid", "To the desert!!", false, false,2));
        this.destinations.add(new Destination("Seers", "Got Wood?", false, false,3));
        this.destinations.add(new Destination("Alter", "Level 11", true, true,4));
        this.destinations.add(new Destination("Alter", "Level 38", true, true,5));
        this.destinations.add(new Destination("Castle", "Level 13", true, true,6));
        this.destinations.add(new Destination("Lava Maze", "Level 39", true, true,7));
        this.destinations.add(new Destination("Mage Bank", "Level 54", true, true,8));
        (this.teleportButton = new ListItem(0, 0, 98, 22, "Teleport")).background = 4577347;
        // The listener is reached through handleClick, which calls it with absolute coordinates
        // once a destination is selected.
        this.teleportButton.listener = new TypedAdapter(23, this);
        this.layout();
    }

    // -----------------------------------------------------------------------

    @Override
    public final boolean handleClick(boolean event, int mouseX, int mouseY, int buttons, final int modifiers)
    {
        // From here the mouse is relative to the window origin; the close button and recorded
        // bounds are absolute, so each test adds or subtracts x2 and y2.
        mouseX -= this.x2;
        mouseY -= this.y2;

        // A press on the close button clears the active window; any event over it is consumed even
        // without a press.
        if (this.closeButton != null && this.closeButton.hitTest(mouseX + this.x2, mouseY + this.y2))
        {
            if (buttons > 0)
            {
                Client.instance.activeWindow = null;
            }

            return true;
        }

        if (buttons > 0)
        {
            for (int boxIdx = 0; boxIdx < this.destinations.size(); ++boxIdx)
            {
                final Destination destination = (Destination) this.destinations.get(boxIdx);
                final int screenX = destination.boundsX - this.x2;
                // Bounds are inclusive on both edges, so a 100-pixel box accepts 101 columns of
                // clicks.
                if (mouseX >= screenX)
                {
                    if (mouseX <= screenX + destination.boundsW)
                    {
                        final int screenY = destination.boundsY - this.y2;
                        if (mouseY >= screenY)
                        {
                            if (mouseY <= screenY + destination.boundsH)
                            {
                                this.selectedIndex = boxIdx;
                                return true;
                            }
                        }
                    }
                }
            }
        }

        // The button responds only while a destination is selected, matching when draw shows it.
        if (this.selectedIndex >= 0)
        {
            final Widget widget = this.teleportButton;
            final int screenX = widget.x;
            final int screenY = widget.y;

            if (buttons > 0)
            {
                int screenXStart = screenX - this.x2;
                if (mouseX >= screenXStart)
                {
                    if (mouseX <= screenXStart + widget.width)
                    {
                        int screenYStart = screenY - this.y2;
                        if (mouseY >= screenYStart)
                        {
                            if (mouseY <= screenYStart + widget.height)
                            {
                                widget.listener.onClick(mouseX + this.x2, mouseY + this.y2, 1);
                                return true;
                            }
                        }
                    }
                }
            }
        }

        // A tap elsewhere within the window is taken too, so it does not reach the game beneath.
        return mouseX >= 0 && mouseY >= 0 && mouseX <= this.width2 && mouseY <= this.height2;
    }

    // -----------------------------------------------------------------------

    @Override
    public final void refresh()

    {
        // No update logic
    }

    // -----------------------------------------------------------------------

    @Override
    public final void draw()
    {
        super.draw();

        final Renderer canvas = this.canvas2;

        // Draw each teleport destination box
        for (int i = 0; i < this.destinations.size(); ++i)
        {
            // Box i sits at column i % 3 and row i / 3, so box 4 starts at x2 + 133, y2 + 91, and
            // the last row ends at y2 + 209, above the info panel at 217.
            final int column = i % 3;
            int tileX = 15 + this.x2 + column * 118;
            final int row = i / 3;
            int tileY = 23 + this.y2 + row * 68;

            final Destination destination = (Destination) this.destinations.get(i);

            canvas.fillRect(tileX, tileY, 100, 50, i == this.selectedIndex ? 0x353f5a : 0x262f3a);

            canvas.drawString(12 + tileX, 20 + tileY, 0, destination.name, 0xffff00, 0);
            tileX += 12;
            tileY += 38;
            canvas.drawString(tileX, tileY, 0, destination.description, 0xb0b0b0, 0);

            // These absolute bounds are what handleClick tests, so clicks follow the window
            // position as of the last draw.
            destination.boundsX = column * 118 + this.x2 + 15;
            destination.boundsY = row * 68 + this.y2 + 23;
            destination.boundsW = 100;
            destination.boundsH = 50;
        }

        // Selected destination info and teleport button
        if (this.selectedIndex >= 0 && this.selectedIndex < this.destinations.size())
        {
            final Destination destination = (Destination) this.destinations.get(this.selectedIndex);

            int infoX = 15 + this.x2;
            final int infoY = this.y2;

            canvas.fillRect(infoX, 217 + infoY, 336, 62, 0x21262c);
            infoX += 15;

            canvas.drawString(infoX, 234 + infoY, 0, destination.name.concat(" Info"), 0xffff00, 0);
            canvas.drawString(infoX, 254 + infoY, 0, destination.description, 0xffffff, 0);

            final int wildernessY = 271 + infoY;
            if (destination.wilderness)
            {
                final int col = 0xff3333;
                // Wilderness destinations are shown in red whichever skull message applies.
                final String msg = destination.skulled ? "You will be skulled!" : "You will NOT be skulled";
                canvas.drawString(infoX, wildernessY, 0, msg, col, 0);
            }
            else
            {
                canvas.drawString(infoX, wildernessY, 0, "Wilderness: NO", 0x88ff88, 0);
            }

            // 183 is the middle of the 336-wide panel starting at 15, so the 98-wide button lands
            // at x2 + 134 and its bottom sits 10 pixels above the panel edge at y2 + 279.
            final int centerX = this.x2 + 183;
            final int bottomY = infoY + 279;
            this.teleportButton.x = centerX - this.teleportButton.width / 2;
            this.teleportButton.y = bottomY - this.teleportButton.height - 10;
            // Canvas and position are assigned every frame before rendering, and handleClick reads
            // the position set here.
            this.teleportButton.canvas = this.canvas2;
            this.teleportButton.render();
        }
    }

}
