/*
 * Paints the fixed gray frame around the symbol strip on each layout call: filled bands on all
 * four sides leave an open window, and the inner edge of each band is traced with a doubled line.
 */
package spinner;

import app.ui2.Widget;

/**
 * Static frame drawn around the symbol strip of the spin window.
 */
public final class Backdrop extends Widget {

    @Override
    public final void layout() {
        canvas.fillRect(x, y, 360, 10, 0x4F4F4F);
        canvas.drawHLine(x + 10, y + 10, 360, 5000);
        canvas.drawHLine(x + 10, y + 9, 360, 5000);
        canvas.fillRect(x, y, 40, 50, 0x4F4F4F);
        canvas.drawVLine(x + 40, y + 9, 5000, 48);
        canvas.drawVLine(x + 39, y + 9, 5000, 48);
        // The right band starts at x + 348, so the open window spans x + 40 to x + 348.
        canvas.fillRect(x + 348, y, 32, 50, 0x4F4F4F);
        canvas.drawVLine(x + 348, y + 9, 5000, 48);
        canvas.drawVLine(x + 349, y + 9, 5000, 48);
        canvas.fillRect(x, y + 50, 380, 39, 0x4F4F4F);
        canvas.drawHLine(x + 40, y + 49, 310, 5000);
        canvas.drawHLine(x + 40, y + 50, 310, 5000);
    }
}
