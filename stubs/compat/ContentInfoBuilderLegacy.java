// Stand-in for the androidx content-info builder used before API 31 (renamed as
// compat.ContentInfoBuilderLegacy in this tree): keeps clip, source, flags, link URI and extras, and
// is itself the built payload.
package compat;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

import G.d;
import G.f_2;
import G.g_2;

public final class ContentInfoBuilderLegacy implements d, f_2 {

	public ClipData clip;
	public int source;
	public int flags;
	public Uri linkUri;
	public Bundle extras;

	@Override
	public void u(int flags) {
		this.flags = flags;
	}

	@Override
	public void d(Uri linkUri) {
		this.linkUri = linkUri;
	}

	@Override
	public void b(Bundle extras) {
		this.extras = extras;
	}

	@Override
	public g_2 i() {
		return new g_2(this);
	}

	@Override
	public ClipData g() {
		return clip;
	}

	@Override
	public int e() {
		return source;
	}

	@Override
	public int m() {
		return flags;
	}

	/** There is no platform ContentInfo before API 31. */
	@Override
	public ContentInfo r() {
		return null;
	}
}
