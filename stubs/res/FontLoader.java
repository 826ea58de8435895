// Stand-in for androidx core ResourcesCompat's font loading (renamed FontLoader in this tree): loads a
// font resource through the platform and tells the callback.
package res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.provider.FontsContract;
import android.util.TypedValue;

import font.FontCallback;

public final class FontLoader {

	// One TypedValue per thread for resource lookups.
	public static final ThreadLocal valueCache = new ThreadLocal();

	// The style is applied when the font file's own style differs. A missing font gives null when
	// the call comes from layout inflation and throws otherwise. cachedOnly is not used: the
	// platform keeps its own font cache.
	public static Typeface loadFont(Context context, int id, TypedValue value, int style, FontCallback callback, boolean fromLayout, boolean cachedOnly) {
		Resources resources = context.getResources();
		resources.getValue(id, value, true);
		Typeface typeface;
		try {
			typeface = resources.getFont(id);
		} catch (Resources.NotFoundException e) {
			typeface = null;
		}
		if (typeface != null && typeface.getStyle() != style) {
			typeface = Typeface.create(typeface, style);
		}
		if (callback != null) {
			if (typeface != null) {
				callback.onFontRetrieved(typeface);
			} else {
				callback.onFontRetrievalFailed(FontsContract.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
			}
		}
		if (typeface == null && !fromLayout) {
			throw new Resources.NotFoundException("Font resource ID #0x" + Integer.toHexString(id) + " could not be retrieved.");
		}
		return typeface;
	}
}
