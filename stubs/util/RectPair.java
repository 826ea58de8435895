// Stand-in for androidx core util.Pair as used for two Rects (renamed RectPair in this tree).
package util;

import android.graphics.Rect;

public final class RectPair {

	public final Rect first, second;

	public RectPair(Rect first, Rect second) {
		this.first = first;
		this.second = second;
	}
}
