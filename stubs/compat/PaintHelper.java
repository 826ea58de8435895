// Stand-in for androidx core PaintCompat's per-thread pair of Rects (renamed PaintHelper.rectCache in
// this tree); it holds a util.RectPair.
package compat;

public final class PaintHelper {

	public static final ThreadLocal rectCache = new ThreadLocal();
}
