/*
 * Widget with two modes set by the constructor. Mode 0 draws the BarrowsGame timer strip below the
 * game window and enforces the 15-second limit. Mode 1 draws a bar with centred title text.
 * content holds the game or the text for the matching mode, and layout casts it accordingly.
 */
package app.ui4;

import app.ui2.Widget;
import render.Renderer;

public final class StatusPanel extends Widget {
    public final int mode;
    public Object content;

    public StatusPanel(Renderer renderer, BarrowsGame barrowsGame) {
        this.mode = 0;
        this.canvas = renderer;
        this.content = barrowsGame;
    }

    public StatusPanel(int x, int y, int width, String text) {
        this.mode = 1;
        this.content = text;
        this.x = x;
        this.y = y;
        this.width = width;
    }

    @Override // app.ui2.Widget
    public final void layout() {
        switch (this.mode) {
            case 0:
                Renderer renderer = this.canvas;
                BarrowsGame barrowsGame = (BarrowsGame) this.content;
                int xp = barrowsGame.x2 + 10;
                int yp = barrowsGame.y2 + barrowsGame.height2;
                int widthp = barrowsGame.width2 - 20;
                // Fills 18 rows below the window, from yp+1 to yp+18, across width2+1 columns
                // starting at x2-1.
                for (int y = yp + 1; y < yp + 19; y++) {
                    for (int x = barrowsGame.x2 - 1; x < (barrowsGame.x2 - 1) + (barrowsGame.width2 + 1); x++) {
                        renderer.setPixel(x, y, 4926987);
                    }
                }
                // An outline one pixel outside that fill, rows yp to yp+19 and width2+3 columns
                // from x2-2.
                for (int x2 = barrowsGame.x2 - 2; x2 < (barrowsGame.x2 - 2) + (barrowsGame.width2 + 3); x2++) {
                    renderer.setPixel(x2, yp, 0);
                    renderer.setPixel(x2, yp + 19, 0);
                }
                for (int y2 = yp; y2 < yp + 20; y2++) {
                    renderer.setPixel(barrowsGame.x2 - 2, y2, 0);
                    renderer.setPixel((barrowsGame.x2 - 2) + (barrowsGame.width2 + 3) - 1, y2, 0);
                }
                // While playing, the time runs from creation to now; after the end it freezes at
                // startTime, so the display stops.
                float elapsed = (float) (barrowsGame.state == 1 ? System.currentTimeMillis() - barrowsGame.createdAt : barrowsGame.startTime - barrowsGame.createdAt);
                // The limit is only enforced while this widget lays out; a timeout sets state 3
                // and starts ConnectionOverlay's 3-second close delay.
                if (elapsed / 1000.0f >= 15.0f && barrowsGame.state == 1) {
                    barrowsGame.state = 3;
                    barrowsGame.startTime = System.currentTimeMillis();
                    System.out.println("Game Failed");
                }
                // The countdown shows whole seconds rounded down: 4.6 s elapsed shows "10s", and
                // it never goes below "0s".
                renderer.drawString(xp + widthp - 20, yp + 15, 0, ((int) Math.max(0.0f, 15.0f - (elapsed / 1000.0f))) + "s", 0, 0);
                int barWidth = barrowsGame.width2 - 22;
                // With width2 of 360 the bar is 338 columns; 7.5 s elapsed fills 169 of them.
                int filledWidth = (int) (barWidth * Math.min(1.0f, (elapsed / 1000.0f) / 15.0f));
                for (int i = 0; i < filledWidth; i++) {
                    // color fades from brown to dark green along the bar
                    float progress = i / (float) barWidth;
                    // Each channel blends linearly from (139, 69, 19) at the bar's left end toward
                    // (75, 46, 11) at its right.
                    int r = (int) ((progress * 75.0f) + ((1.0f - progress) * 139.0f));
                    int g = (int) ((progress * 46.0f) + ((1.0f - progress) * 69.0f));
                    int b = (int) ((progress * 11.0f) + ((1.0f - progress) * 19.0f));
                    int color = (r << 16) | (g << 8) | b;
                    int barX = barrowsGame.x2 + 11 + i;
                    for (int y3 = yp + 1; y3 < yp + 19; y3++) {
                        // One column per i, at barX-12 = x2+i-1, so the bar starts at the fill's
                        // left edge.
                        for (int x3 = barX - 12; x3 < barX - 11; x3++) {
                            renderer.setPixel(x3, y3, color);
                        }
                    }
                }
                return;
            default:
                // A 12-px bar at the widget's position, with the text centred over it
                // horizontally.
                this.canvas.fillRect(this.x, this.y, this.width, 12, 192);
                this.canvas.drawCenteredText(this.x + (this.width / 2), (String) this.content, 16777215, 0, 1, (this.y + Renderer.fontHeight(1)) - 4);
                return;
        }
    }
}
