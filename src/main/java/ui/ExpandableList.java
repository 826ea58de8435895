package ui;

import render.Renderer;
import app.ui.CompositeHelper;
import app.ui2.Widget;

/**
 * Dropdown button: collapsed it shows the selected option (or the first one),
 * expanded it lists all options with the selected index highlighted.
 */
public final class ExpandableList extends Widget {

    /**
     * A single static slot shared by every instance.
     */
    public static ExpandableList lastExpanded;

    public final String[] options;
    public final int selectedColor;
    /* Background alpha when not hovered. */
    public final int unselectedColor;
    /* Caption drawn above the button. */
    public final String title;
    public int selectedIndex;
    public ItemListener selectionListener;
    /**
     * Currently selected item text (displayed on the button face).
     */
    public String selectedItem;
    /**
     * Currently expanded state.
     */
    public boolean expanded;
    /**
     * The constructor height, kept apart from height, which may change.
     */
    public final int originalHeight;

    {
        this.selectedColor = 10000536;
        this.unselectedColor = 160;

        this.selectedItem = null;
        this.expanded = false;
    }

    public ExpandableList(int x, int y, int width, int height, String[] options) {
        this.title = "";
        this.x = x;
        this.options = options;
        this.y = y;
        this.width = width;
        this.height = height;
        this.originalHeight = height;

        listener = new CompositeHelper(this, options, 12);
    }

    @Override
    public final void layout() {
        if (this.title != null && !this.title.isEmpty()) {
            canvas.drawString(this.x, y - Renderer.fontHeight(1), 1,
                    this.title, 13421772, 0);
        }

        // Alpha is 256 when hovered. Otherwise it is unselectedColor (160).
        canvas.fillRect(this.x, y, width, height, selectedColor, hovered ? 256 : unselectedColor);
        canvas.drawRect(this.x, this.width, y, this.height, 0);

        // The expanded list is not clipped to height, so the options can draw below the button.
        if (expanded && this.options != null) {
            int textY = y;
            for (int i = 0, total = this.options.length; i < total; i++) {
                String option = this.options[i];
                // Each option sits one font height below the previous one. For example, with a
                // 12-pixel font the baselines are y+12, y+24, y+36.
                textY += Renderer.fontHeight(1);
                int textX = this.x + this.width / 2;
                canvas.drawCenteredText(textX, option, selectedIndex == i ? 16711680 : 16777215, 0, 1, textY);

                // The first option gets no separator. The others get one 2 pixels below the
                // previous baseline.
                if (i != 0) {
                    canvas.drawHLine(this.x, textY - Renderer.fontHeight(1) + 2, this.width, 10000);
                }
            }

        } else if (this.options != null && this.options.length > 0) {
            int textY = y + Renderer.fontHeight(1);
            int textX = this.x + this.width / 2;

            // Shows the first option until selectedItem is set. With null or empty options,
            // nothing is drawn.
            canvas.drawCenteredText(textX, selectedItem == null ? this.options[0] : selectedItem, 16777215, 0, 1, textY);
        }
    }

    /**
     * Whether the option list is currently expanded.
     */
    @Override
    public final boolean isEnabled() {
        // Reports the expanded state, not whether the widget is enabled.
        return this.expanded;
    }
}
