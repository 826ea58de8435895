// Stand-in for androidx core PaintCompat (renamed PaintGlyphs in this tree): the glyph test of API 23+.
package compat;

import android.graphics.Paint;

public final class PaintGlyphs {

	public static boolean hasGlyph(Paint paint, String text) {
		return paint.hasGlyph(text);
	}
}
