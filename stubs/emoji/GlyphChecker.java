// Stand-in for androidx emoji2 DefaultGlyphChecker (renamed GlyphChecker in this tree): the paint
// that glyphs are measured with and a per-thread StringBuilder.
package emoji;

import android.graphics.Paint;

public final class GlyphChecker {

	public static final ThreadLocal builderCache = new ThreadLocal();

	public final Paint paint = new Paint();
}
