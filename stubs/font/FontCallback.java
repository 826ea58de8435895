// Stand-in for androidx core ResourcesCompat.FontCallback (renamed FontCallback in this tree), also
// in the place of FontsContractCompat.FontRequestCallback in CompositeHelper.postResult: told when a
// requested font is ready or has failed.
package font;

import android.graphics.Typeface;

public abstract class FontCallback {

	public abstract void onFontRetrieved(Typeface typeface);

	public abstract void onFontRetrievalFailed(int reason);
}
