package app.ui4;

import app.ui2.Widget;
import client.Client;
import java.util.ArrayList;
import java.util.Iterator;
import render.Renderer;

public final class ConnectionOverlay extends Widget {
    public PulseMarker fromDot;
    public final BarrowsGame game;
    public int mouseX;
    public int mouseY;
    public PulseMarker toDot;
    /**
     * Starts at 1 so no grow animation runs before the first connection.
     */
    public float animProgress = 1.0f;

    public ConnectionOverlay(Renderer renderer, BarrowsGame barrowsGame) {
        this.canvas = renderer;
        this.game = barrowsGame;
    }

    /**
     * Bresenham's line algorithm: error tracks dx+dy, and each step moves x, y or both, plotting
     * both ends in one colour. For example, (0,0) to (3,1) plots (0,0), (1,0), (2,1) and (3,1).
     */
    public static void drawLine(Renderer renderer, int x1, int y1, int x2, int y2) {
        int dx = Math.abs(x2 - x1);
        int stepX = x1 < x2 ? 1 : -1;
        int dy = -Math.abs(y2 - y1);
        int stepY = y1 < y2 ? 1 : -1;
        int error = dx + dy;
        while (true) {
            renderer.setPixel(x1, y1, 16766720);
            if (x1 == x2 && y1 == y2) {
                return;
            }
            int e2 = 2 * error;
            if (e2 >= dy) {
                error += dy;
                x1 += stepX;
            }
            if (e2 <= dx) {
                error += dx;
                y1 += stepY;
            }
        }
    }

    @Override // app.ui2.Widget
    public final void layout() {
        Renderer r = this.canvas;
        long currentTime = System.currentTimeMillis();
        // Checked first so that, once the game is over, no further drawing happens after the
        // window is closed.
        if (this.game.state != 1 && currentTime - this.game.startTime > 3000) {
            Client client = Client.instance;
            client.activeWindow = null;
            client.connection.beginPacket(219);
            // Sends 1 only for a completed game (state 2), and 0 for a timeout or failed clicks.
            Client.instance.connection.buffer.writeByte(this.game.state == 2 ? 1 : 0);
            Client.instance.connection.sendPacket();
            return;
        }
        ArrayList dots = this.game.dots;
        ArrayList path = this.game.path;
        // Once the game has ended or the path is full, the else branch draws every dot plainly.
        if (this.game.state == 1 && path.size() < dots.size()) {
            PulseMarker nextDot = (PulseMarker) dots.get(path.size());
            Iterator it = dots.iterator();
            while (it.hasNext()) {
                PulseMarker dot = (PulseMarker) it.next();
                if (!path.contains(dot) && dot == nextDot) {
                    if (this.mouseX >= dot.x && this.mouseX <= dot.x + 14 && this.mouseY >= dot.y && this.mouseY <= dot.y + 14) {
                        // hovered next dot is drawn as a filled circle instead of its marker
                        int centerX = dot.getDrawX();
                        int centerY = dot.getDrawY();
                        int hoverColor = BarrowsGame.DOT_COLOR;
                        // Fills the 15×15 square around the centre, limited to x²+y² ≤ 49, a disc
                        // of radius 7.
                        for (int y = -7; y <= 7; y++) {
                            for (int x = -7; x <= 7; x++) {
                                if (x * x + y * y <= 49) {
                                    r.setPixel(centerX + x, centerY + y, hoverColor);
                                }
                            }
                        }
                        // Skips the dot's normal draw, so the disc replaces it.
                        continue;
                    }
                }
                dot.draw(r);
            }
        } else {
            dots.forEach(new DrawDotConsumer(r));
        }
        // Consecutive path dots are joined; a path with one dot draws no line. The newest segment is
        // left to the grow animation below while it runs.
        for (int i = 1; i < path.size() - (this.game.state == 1 && this.animProgress < 1.0f ? 1 : 0); i++) {
            PulseMarker a = (PulseMarker) path.get(i - 1);
            PulseMarker b = (PulseMarker) path.get(i);
            drawLine(r, a.getDrawX(), a.getDrawY(), b.getDrawX(), b.getDrawY());
        }
        if (this.game.state == 1 && this.fromDot != null && this.toDot != null && this.animProgress < 1.0f) {
            int x1 = this.fromDot.getDrawX();
            int y1 = this.fromDot.getDrawY();
            int x2 = this.toDot.getDrawX();
            int y2 = this.toDot.getDrawY();
            float f = this.animProgress;
            // The line ends at the fraction f of the way; from (0,0) to (100,50) at f 0.3 it ends
            // at (30,15).
            drawLine(r, x1, y1, (int) (x1 + ((x2 - x1) * f)), (int) (y1 + ((y2 - y1) * f)));
            // After about ten layouts the value reaches 1, and from then on the loop above draws
            // the full segment.
            this.animProgress = Math.min(1.0f, this.animProgress + 0.1f);
        } else if (this.game.state == 1) {
            // Without an animation running, a rubber-band line runs from the newest path dot to
            // the pointer.
            PulseMarker lastDot2 = (PulseMarker) path.get(path.size() - 1);
            drawLine(r, lastDot2.getDrawX(), lastDot2.getDrawY(), this.mouseX, this.mouseY);
        }
        if (this.game.wrongTries == 1 && this.game.state == 1) {
            r.drawString(this.game.x2 + 10, this.game.y2 + 20, 0, "Wrong dot, one chance left!", 16711680, 0);
        }
        if (this.game.state != 1) {
            int borderColor;
            if (this.game.state == 2) {
                borderColor = 65280;
            } else {
                borderColor = 16711680;
            }
            // The border shows only in alternate 300 ms windows, which makes it flash.
            long flashCycle = currentTime / 300;
            if (flashCycle % 2 == 0) {
                int x = this.game.x2;
                int y = this.game.y2;
                int w = this.game.width2;
                int h = this.game.height2;
                for (int i = x; i < x + w; i++) {
                    r.setPixel(i, y, borderColor);
                    r.setPixel(i, y + h - 1, borderColor);
                }
                for (int j = y; j < y + h; j++) {
                    r.setPixel(x, j, borderColor);
                    r.setPixel(x + w - 1, j, borderColor);
                }
            }
            String resultText = this.game.state == 2 ? "Well done you completed barrows!" : "Failed";
            r.drawCenteredText(this.game.x2 + (this.game.width2 / 2), resultText, borderColor, 1, 0, this.game.y2 + (this.game.height2 / 2));
        }
    }
}
