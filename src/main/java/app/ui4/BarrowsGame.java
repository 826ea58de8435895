/*
 * Runs a timed dot-connecting minigame in a window centred on the renderer. The constructor
 * scatters 12 dots at random and reorders them into a greedy nearest-neighbour chain from the
 * first dot, so dots.get(k) is the k-th dot to click. It then starts the path with that first dot.
 * handleClick extends the path or counts mistakes, ConnectionOverlay draws the board, and
 * StatusPanel draws the 15-second timer. All three share state: 1 while playing, 2 on completion,
 * 3 when StatusPanel times out, 4 after a second wrong click.
 */
package app.ui4;

import app.ui2.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Random;
import render.Renderer;

public final class BarrowsGame extends Window {
    /**
     * Each channel is moved 5% of the way toward 255: 11+244×0.05 gives 23, 46+209×0.05 gives 56
     * and 75+180×0.05 gives 84, packed as 23 | 56<<8 | 84<<16. ConnectionOverlay fills the hovered
     * next dot with it.
     */
    public static final int DOT_COLOR;
    public final ConnectionOverlay connection;
    public final long createdAt;
    public final ArrayList dots;
    public PulseMarker lastDot;
    public final ArrayList path;
    /**
     * Set when state leaves 1; ConnectionOverlay closes the window 3 seconds after it, and
     * StatusPanel freezes the timer at it.
     */
    public long startTime;
    public int state;
    /**
     * Stays 0 or 1 while playing, because the second mistake ends the game.
     */
    public int wrongTries;

    static {
        float f = 0.05f;
        DOT_COLOR = (((int) (11.0f + (244.0f * f))) & 255) | ((((int) (46.0f + (209.0f * f))) & 255) << 8) | ((((int) (75.0f + (180.0f * f))) & 255) << 16);
    }

    public BarrowsGame(Renderer renderer) {
        super();
        this.alpha = 160;
        this.color = 10000536;
        this.children2 = new ArrayList();
        this.canvas2 = renderer;
        this.marginX = 10;
        this.marginY = 10;
        StatusPanel statusPanel = new StatusPanel(renderer.width / 2 - 180, renderer.height / 2 - 127, 360, "Barrows Chest");
        statusPanel.offsetX = 10;
        statusPanel.offsetY = 10;
        statusPanel.canvas = renderer;
        this.hasHeader = true;
        this.title = "Barrows Chest";
        statusPanel.content = "Barrows Chest";
        statusPanel.offsetX = this.x2;
        statusPanel.offsetY = this.y2;
        // Centres the 360×254 box; with an 800×600 renderer, x2 is 220 and y2 is 173.
        this.x2 = renderer.width / 2 - 180;
        this.y2 = renderer.height / 2 - 127;
        this.width2 = 360;
        this.height2 = 254;
        this.titleLabel = statusPanel;
        this.dots = new ArrayList();
        this.path = new ArrayList();
        this.wrongTries = 0;
        this.createdAt = System.currentTimeMillis();
        this.state = 1;
        Random random = new Random();
        for (int i = 0; i < 12; i++) {
            // nextInt(width2 - 20) + 10 gives x from x2+10 to x2+349, and y runs from y2+10 to
            // y2+223; two dots may land on the same spot.
            int x = this.x2 + random.nextInt(this.width2 - 20) + 10;
            int y = this.y2 + random.nextInt(this.height2 - 40) + 10;
            boolean isStartDot = i == 0;

            int dotColor = isStartDot ? 9127187 : 4926987;

            PulseMarker dot = new PulseMarker();
            dot.x = x;
            dot.y = y;
            dot.color = dotColor;

            this.dots.add(dot);
        }
        // order the dots as a nearest-neighbour chain starting from the first one
        ArrayList sorted = new ArrayList();
        sorted.add((PulseMarker) this.dots.remove(0));
        while (!this.dots.isEmpty()) {
            PulseMarker lastDot = (PulseMarker) sorted.get(sorted.size() - 1);
            // Each pass scans the dots left, so ordering 12 dots takes 11+10+…+1 = 66 distance
            // checks.
            PulseMarker nextDot = (PulseMarker) Collections.min(this.dots, Comparator.comparingDouble(new DistanceComparator(lastDot)));
            sorted.add(nextDot);
            this.dots.remove(nextDot);
        }
        // The final list is refilled in place rather than replaced, so the chain order ends up in
        // the same list the overlay reads.
        this.dots.clear();
        this.dots.addAll(sorted);
        PulseMarker startDot = (PulseMarker) this.dots.get(0);
        this.lastDot = startDot;
        this.path.add(startDot);
        this.connection = new ConnectionOverlay(renderer, this);
        StatusPanel statusBar = new StatusPanel(renderer, this);
        this.addChild(this.connection);
        this.addChild(statusBar);
    }

    @Override
    public final boolean handleClick(boolean flag, int mouseX, int mouseY, int clicks, int btn) {
        // Once the game has ended, hovers and clicks are ignored and false is returned instead of
        // flag.
        if (this.state != 1) {
            return false;
        }
        // The pointer is stored before the click check, so the rubber-band line follows moves that
        // carry no click.
        this.connection.mouseX = mouseX;
        this.connection.mouseY = mouseY;
        if (clicks <= 0) {
            return flag;
        }
        Iterator it = this.dots.iterator();
        while (it.hasNext()) {
            PulseMarker dot = (PulseMarker) it.next();
            // The hit box spans dot.x to dot.x+14 inclusive on both axes. Dots already on the path
            // are skipped, so clicking one again is not a mistake, and only the first hit dot in
            // list order is handled.
            if (!this.path.contains(dot) && mouseX >= dot.x && mouseX <= dot.x + 14 && mouseY >= dot.y && mouseY <= dot.y + 14) {
                // path.size() is the index of the next expected dot; for example, with 3 dots
                // connected, dots.get(3) must be clicked. The index stays in range because a full
                // path sets state 2.
                if (this.dots.get(this.path.size()) == dot) {
                    this.connection.fromDot = this.lastDot;
                    this.connection.toDot = dot;
                    // Resetting to 0 starts ConnectionOverlay's grow animation for this segment.
                    this.connection.animProgress = 0.0f;
                    this.path.add(dot);
                    this.lastDot = dot;
                    dot.color = 16777215;
                    // The connected dot pulses: it flashes orange and fades back over ten frames.
                    dot.brightness = 1.0;
                    if (this.path.size() == this.dots.size()) {
                        this.state = 2;
                        this.startTime = System.currentTimeMillis();
                        System.out.println("Game Passed");
                    }
                    return flag;
                }
                if (this.wrongTries == 0) {
                    this.wrongTries++;
                    System.out.println("Wrong dot, one more chance!");
                    return flag;
                }
                this.state = 4;
                this.startTime = System.currentTimeMillis();
                System.out.println("Invalid Connection");
                return flag;
            }
        }
        // A click that hits no unconnected dot neither extends the path nor counts as a mistake.
        return flag;
    }

    @Override
    public final void refresh() {
    }
}
