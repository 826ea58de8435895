package app.updater;

import android.content.DialogInterface;
import android.content.Intent;

import com.pririvel.android.updater.ApplicationUpdater;
import com.pririvel.android.updater.CacheUpdater;

public final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ApplicationUpdater updater;

    public UpdateDialogClickListener(ApplicationUpdater applicationUpdater, int i) {
        this.mode = i;
        this.updater = applicationUpdater;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                ApplicationUpdater applicationUpdater = this.updater;
                Intent intent = new Intent(applicationUpdater, CacheUpdater.class);
                intent.setFlags(268468224);
                applicationUpdater.startActivity(intent);
                applicationUpdater.finish();
                return;
            default:
                ApplicationUpdater applicationUpdater2 = this.updater;
                applicationUpdater2.statusText.setText("Downloading update...");
                // The download runs in the background; its task starts the install when it is done
                new CacheDownloadTask(applicationUpdater2, 0).execute(new String[0]);
                return;
        }
    }
}
