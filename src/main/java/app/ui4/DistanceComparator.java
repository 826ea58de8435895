/*
 * Key function giving the straight-line distance between a dot's draw position and a fixed origin
 * dot; BarrowsGame wraps it in Comparator.comparingDouble to pick the nearest remaining dot.
 */
package app.ui4;

import java.util.function.ToDoubleFunction;

public final class DistanceComparator implements ToDoubleFunction {
    public final PulseMarker origin;

    public DistanceComparator(PulseMarker origin) {
        this.origin = origin;
    }

    @Override // java.util.function.ToDoubleFunction
    public final double applyAsDouble(Object obj) {
        PulseMarker origin = this.origin;
        PulseMarker marker = (PulseMarker) obj;
        return Math.hypot(marker.getDrawX() - origin.getDrawX(), marker.getDrawY() - origin.getDrawY());
    }
}
