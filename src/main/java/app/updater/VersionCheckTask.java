/*
 * Asks the server whether the client is out of date by reading a version number from a text file,
 * then either offers the update in a dialog or goes straight to CacheUpdater. doInBackground sets
 * updateAvailable and publishes one status message, onProgressUpdate shows it, and onPostExecute
 * reads the flag once the background work ends.
 */
package app.updater;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pririvel.android.updater.ApplicationUpdater;
import com.pririvel.android.updater.CacheUpdater;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public final class VersionCheckTask extends AsyncTask<String, String, String> {
    public final ApplicationUpdater updater;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    public boolean updateAvailable = false;

    public VersionCheckTask(ApplicationUpdater updater) {
        this.updater = updater;
    }

    @Override
    public final String doInBackground(String[] params) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new URL("https://www.game.example/static/android/android_version.txt").openStream()));
            String readLine;
            try {
                readLine = reader.readLine();
            } finally {
                reader.close();
            }
            // Only the first line counts; an empty body makes readLine return null and parseInt
            // throw, which is treated as a failed check.
            int version = Integer.parseInt(readLine);
            // Any value other than 1, higher or lower, counts as an available update.
            if (version != 1) {
                this.updateAvailable = true;
                publishProgress("Newer version available!");
            }
        } catch (Exception e) {
            // After a failure updateAvailable stays false, so onPostExecute moves on to
            // CacheUpdater as if no update existed.
            e.printStackTrace();
            publishProgress("Couldn't check for application updates");
        }
        return null;
    }

    @Override
    public final void onPostExecute(String result) {
        if (this.updateAvailable) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.updater);
            builder.setTitle("New version available!");
            // The dialog cannot be cancelled, so the user must pick a button: Install uses mode 1
            // (package download) and Don't install uses mode 0 (cache updater).
            builder.setMessage("There's a new client update available, you might not be able to play until you install it.").setCancelable(false).setPositiveButton("Install", new UpdateDialogClickListener(updater, 1)).setNegativeButton("Don't install", new UpdateDialogClickListener(updater, 0));
            builder.create().show();
        } else {
            // Unlike the dialog's skip path, this start sets no task flags.
            updater.startActivity(new Intent(updater, CacheUpdater.class));
            updater.finish();
        }
        super.onPostExecute(result);
    }

    @Override
    public final void onProgressUpdate(String[] values) {
        // Spots the failure message by its "couldn't" text and adds a toast on top of the status
        // line.
        if (values[0].toLowerCase().contains("couldn't")) {
            Toast.makeText(this.updater, "Unable to check for updates", Toast.LENGTH_LONG).show();
        }
        this.updater.statusText.setText(values[0]);
        super.onProgressUpdate(values);
    }
}
