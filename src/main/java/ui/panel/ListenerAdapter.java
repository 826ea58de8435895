/*
 * Listener whose onClick behaviour is chosen by kind: 0 turns a tap on a MinimapPanel into a move
 * request, any other value scrolls a Scrollbar. The untyped target is cast to a different type by
 * each method (a LinkedList, a CoordinatorLayout, a MinimapPanel or a Scrollbar), so it must match
 * the method the adapter is used for, or a ClassCastException follows.
 */
package ui.panel;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import G.M_2;
import G.n0_2;
import G.p0_2;
import G.q_2;

import events.TimedEvent;

import client.Client;

import event.Listener;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.Objects;

import util.MathTables;

import ui.Scrollbar;

/**
 * Kind 0 handles pointer events on a {@link MinimapPanel}; any other kind
 * drives a {@link Scrollbar}.
 */
public final class ListenerAdapter implements Listener, q_2 {

    public final int kind;

    /**
     * Stays null when the one-argument constructor is used, so it must be assigned before any
     * method runs.
     */
    public Object target;

    public ListenerAdapter(int kind) {
        this.kind = kind;
    }

    /**
     * Uses the iterator's remove, which allows removal during the walk where a for-each loop would
     * throw; any exception is printed and ends the sweep.
     */
    public void expireOldEntries() {
        LinkedList pending = (LinkedList) target;
        try {
            java.util.Iterator iter = pending.iterator();

            while (iter.hasNext()) {
                TimedEvent current = (TimedEvent) iter.next();
                // Entries older than 8000 ms are dropped.
                if (System.currentTimeMillis() - current.timestamp > 8000L) {
                    iter.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only when the value differs from parent.n (Objects.equals tolerates nulls) does it store it,
     * set parent.o from whether a() is positive, update willNotDraw and request a layout; the
     * argument is returned unchanged.
     */
    @Override
    public p0_2 c(View v, p0_2 insetsParam) {
        CoordinatorLayout parent = (CoordinatorLayout) target;
        if (!Objects.equals(parent.n, insetsParam)) {
            parent.n = insetsParam;
            boolean hasInsets = insetsParam.a() > 0;
            parent.o = hasInsets;
            parent.setWillNotDraw(!hasInsets && parent.getBackground() == null);
            n0_2 insets = insetsParam.a;
            if (!insets.m()) {
                int i = 0;

                for (int childCount = parent.getChildCount(); i < childCount; ++i) {
                    View child = parent.getChildAt(i);
                    Field field = M_2.a;
                    if (child.getFitsSystemWindows()) {
                        u.d lp = (u.d) child.getLayoutParams();
                        if (lp.a_2 != null && insets.m()) {
                            break;
                        }
                    }
                }
            }

            parent.requestLayout();
        }

        return insetsParam;
    }

    @Override
    public void onHover(int x, int y) {
    }

    @Override
    public void onClick(int x, int y, int button) {
        switch (kind) {
            case 0:
                System.out.println(x + "-" + y);
                MinimapPanel minimap = (MinimapPanel) target;

                // Makes the tap relative to the panel origin, which the bounds test below relies
                // on.
                int mapX = x - minimap.x2;
                int mapY = y - minimap.y2;
                System.err.println(mapX + " " + mapY);
                // Only clicks on the drawn map, 0..155 across and 0..151 down from the panel
                // origin, react.
                if (mapX >= 0 && mapY >= 0 && mapX < 156 && mapY < 152) {
                    System.out.println("Hey");
                    // Scale factor grows with zoom; each unit of map offset is multiplied by 16384
                    // and divided by hull * 3.
                    int hull = Client.instance.minimapZoom + 192;
                    // Masked to 0..255, then scaled by 4 and reversed into 0..1023, e.g. yaw 64
                    // gives 1024 - 256 = 768.
                    int yaw = Client.instance.cameraAngle + Client.instance.minimapRotation & 255;
                    int angle = 1024 - yaw * 4 & 1023;
                    // Sine sits at angle and cosine at angle + 1024, so the table needs at least
                    // 2048 entries.
                    int sineYaw = MathTables.sinCos[angle];
                    int cosineYaw = MathTables.sinCos[angle + 1024];
                    // Uses the client's touchRow and touchCol, not the x and y arguments; 76 and
                    // 78 are half of the 152 by 156 map, so offsets are measured from its centre.
                    int centerY = (Client.instance.touchRow - 76 - minimap.y2) * 16384 / (hull * 3);
                    int centerX = (-78 - minimap.x2 + Client.instance.touchCol) * 16384 / (hull * 3);
                    // Rotates the offset by the camera yaw; the shift by 15 removes the
                    // fixed-point scale of the table values.
                    int dx = cosineYaw * centerX + centerY * sineYaw >> 15;
                    int dy = cosineYaw * centerY - sineYaw * centerX >> 15;
                    dx = Client.instance.localPlayer.currentX + dx;
                    dy = Client.instance.localPlayer.currentY - dy;
                    // A move is sent only in click mode 1, with the world point divided by 128.
                    if (Client.instance.clickMode == 1) {
                        Client.instance.sendMove(false, Client.instance.lastClickX, Client.instance.lastClickY, dx / 128, dy / 128);
                    }

                    // Reset for every tap inside the map, whether or not a move was sent.
                    Client.instance.clickMode = 0;
                }
                break;
            default:

                // Scrollbar code.
                Scrollbar s = ((Scrollbar) target);

                try {
                    // Scrollbar space.
                    int xPos = s.width - 12 + s.x;
                    // Thumb length is proportional to visibleRows / (totalRows + 1), at least 5;
                    // height 105, 10 visible and 49 total give 100 * 10 / 50 = 20.
                    int ySize = (s.height - 5) * s.visibleRows / (s.totalRows == 0 ? 1 : s.totalRows + 1);

                    if (ySize < 5) {
                        ySize = 5;
                    }

                    // Is out of scrollbar's space (on X)
                    if (x < xPos || xPos + 12 < x) {
                        // Taps up to 12 px either side of the strip skip the arrow handling but
                        // still reach the drag handling below.
                        if (x < xPos - 12 || xPos + 24 < x) {
                            return;
                        }
                    } else {
                        // The top 12 px step up a row and the bottom 12 px step down, kept within
                        // 0..totalRows - visibleRows; scrollListener hears the result.
                        if (s.y < y && y < s.y + 12) {
                            if (s.scrollPos > 0) s.scrollPos--;
                        }

                        if (y > s.y - 12 + s.height && y < s.y + s.height) {
                            if (s.scrollPos < s.totalRows - s.visibleRows) {
                                s.scrollPos++;
                            }
                        }

                        if (s.scrollListener != null) {
                            s.scrollListener.onScroll(s.scrollPos);
                        }
                    }

                    // Between the arrows the tap sets the position directly: height 105, ySize 20,
                    // 49 rows and a tap 50 px down give (50 - 12 - 10) * 49 / 81 = 16.
                    if (y > s.y + 12 && y < s.y + s.height - 12) {
                        s.scrollPos = (y - 12 - (s.y + ySize / 2)) * s.totalRows / (s.height - 24);
                        if (s.scrollPos < 0) s.scrollPos = 0;
                        // Caps the position at totalRows - visibleRows, 39 in that example.
                        if (s.totalRows - s.visibleRows < s.scrollPos) s.scrollPos = s.totalRows - s.visibleRows;

                        if (s.scrollListener != null)
                            s.scrollListener.onScroll(s.scrollPos);
                    }

                } catch (java.lang.ArithmeticException ar) {
                }
        }
    }

    /**
     * Sets the target at construction; the MinimapPanel builds its adapter this way.
     */
    public ListenerAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
