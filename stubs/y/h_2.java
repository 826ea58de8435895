// Stand-in for androidx TypefaceCompat (renamed as y.h_2 in this tree): a makes a typeface from
// loaded fonts.
package y;

import android.content.Context;
import android.graphics.Typeface;

import D.n_2;

public final class h_2 {

	public static final h_2 a = new h_2();

	/** The fonts of this stand-in carry no font files, so no typeface can be made from them. */
	public Typeface n(Context context, n_2[] fonts, int style) {
		return null;
	}
}
