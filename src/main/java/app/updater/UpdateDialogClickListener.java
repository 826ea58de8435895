/*
 * Handles the two buttons of the dialog built by VersionCheckTask. Mode 0 skips the update and
 * moves on to the cache updater, and any other mode starts the package download within the same
 * activity.
 */
package app.updater;

import android.content.DialogInterface;
import android.content.Intent;

import com.pririvel.android.updater.ApplicationUpdater;
import com.pririvel.android.updater.CacheUpdater;

public final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ApplicationUpdater updater;

    public UpdateDialogClickListener(ApplicationUpdater updater, int mode) {
        this.mode = mode;
        this.updater = updater;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                Intent intent = new Intent(updater, CacheUpdater.class);
                // Clearing the task, together with finish, means going back from the cache updater
                // does not return to this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                updater.startActivity(intent);
                updater.finish();
                return;
            default:
                updater.statusText.setText("Downloading update...");
                // The download runs in the background; its task starts the install when it is done
                new CacheDownloadTask(updater, CacheDownloadTask.APK_UPDATE).execute();
                return;
        }
    }
}
