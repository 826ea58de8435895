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
                applicationUpdater2.statusText.setText("Downloading update...");
                CacheDownloadTask download = new CacheDownloadTask(applicationUpdater2, 0);
                download.execute(new String[0]);
                // The download is waited for on a thread of its own, so that the UI thread stays live
                new Thread(() -> {
                    try {
                        String error = download.get();
                        if (error != null) {
                            applicationUpdater2.runOnUiThread(() -> applicationUpdater2.statusText.setText(error));
                            return;
                        }
                        File newFile = new File(applicationUpdater2.getFilesDir() + File.separator + "pririvel.apk");
                        newFile.setReadable(true, false);
                        Uri fileUri = Uri.fromFile(newFile);
                        Intent intent2 = new Intent("android.intent.action.VIEW");
                        intent2.setFlags(268435456);
                        intent2.setDataAndType(fileUri, "application/vnd.android.package-archive");
                        applicationUpdater2.startActivity(intent2);
                        applicationUpdater2.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        applicationUpdater2.runOnUiThread(() -> applicationUpdater2.statusText.setText("Error: " + e.getMessage()));
                    }
                }).start();
                return;
        }
    }
}
