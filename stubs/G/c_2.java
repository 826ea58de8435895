// Stand-in for the androidx core helpers around the platform ContentInfo.Builder (renamed as G.c_2
// in this tree): create a builder and set its flags, link URI and extras.
package G;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public final class c_2 {

	private c_2() {
	}

	public static Object e(ClipData clip, int source) {
		return new ContentInfo.Builder(clip, source);
	}

	public static void i(ContentInfo.Builder builder, int flags) {
		builder.setFlags(flags);
	}

	public static void j(ContentInfo.Builder builder, Uri linkUri) {
		builder.setLinkUri(linkUri);
	}

	public static void k(ContentInfo.Builder builder, Bundle extras) {
		builder.setExtras(extras);
	}
}
