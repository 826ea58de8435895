// Stand-in for the androidx input-content info used from API 25 on (renamed as L.g_2 in this tree):
// wraps the platform InputContentInfo made from the content URI, description and link URI.
package L;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class g_2 {

	public final InputContentInfo info;

	public g_2(Uri contentUri, ClipDescription description, Uri linkUri) {
		this.info = new InputContentInfo(contentUri, description, linkUri);
	}
}
