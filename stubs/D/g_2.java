// Stand-in for the androidx font-provider query (renamed as D.g_2 in this tree): asks the provider
// named by the request for its fonts and gives a font query result (an app.ui.EventTask of kind 0).
package D;

import android.content.Context;
import android.content.pm.PackageManager;

import app.ui.EventTask;

public final class g_2 {

	private g_2() {
	}

	/** This build has no downloadable-font provider, so the provider is never found. */
	public static EventTask a(Context context, h_2 request) throws PackageManager.NameNotFoundException {
		throw new PackageManager.NameNotFoundException("No font provider");
	}
}
