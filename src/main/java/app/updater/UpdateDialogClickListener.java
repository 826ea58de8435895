package app.updater;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.pririvel.android.updater.ApplicationUpdater;
import com.pririvel.android.updater.CacheUpdater;

import java.io.File;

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
                try {
                    applicationUpdater2.statusText.setText("Downloading update...");
                    new CacheDownloadTask(applicationUpdater2, 0).execute(new String[0]).get();
                    File newFile = new File(applicationUpdater2.getFilesDir() + File.separator + "pririvel.apk");
                    newFile.setReadable(true, false);
                    Uri fileUri = Uri.fromFile(newFile);
                    Intent intent2 = new Intent("android.intent.action.VIEW");
                    intent2.setFlags(268435456);
                    intent2.setDataAndType(fileUri, "application/vnd.android.package-archive");
                    applicationUpdater2.startActivity(intent2);
                    applicationUpdater2.finish();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
