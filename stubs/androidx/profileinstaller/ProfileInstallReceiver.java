// Stand-in for androidx ProfileInstallReceiver: the broadcast receiver whose result code TypedAdapter
// sets. No profile is installed in this build, so a broadcast is left as it came.
package androidx.profileinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProfileInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
