/*
 * Runs one of two background update jobs, chosen by mode. The first fetches a new application
 * package. The other brings the local game cache in line with a server manifest of CRC32
 * checksums. doInBackground does the network and file work and reports through publishProgress: in
 * cache mode a one-value call sets the status line, and in either mode a two-value call (label,
 * percent) drives the progress bar. The returned string reaches onPostExecute, which hands off to
 * the package installer, opens GameActivity, or shows the text as an error. The activity must be
 * an ApplicationUpdater in package mode and a CacheUpdater otherwise, because the UI callbacks
 * cast it.
 */
package app.updater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.pririvel.android.updater.ApplicationUpdater;
import com.pririvel.android.updater.CacheUpdater;
import com.pririvel.client.android.GameActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.CRC32;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONObject;

public final class CacheDownloadTask extends AsyncTask<String, String, String> {
    /**
     * Any other mode syncs the cache, but onPostExecute only reacts to mode 1 among those, so
     * other values end with just the base-class call.
     */
    public static final int APK_UPDATE = 0;

    public final int mode;
    /**
     * Serves as app storage (openFileOutput, getFilesDir) and, once cast, as the UI target;
     * AsyncTask runs the progress and post-execute callbacks that touch it on the main thread.
     */
    public final Activity activity;

    public CacheDownloadTask(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    // Downloads one cache file to a temporary file, then moves it into place
    public static void downloadFile(String fileName, File out) throws IOException {
        // The name is URL-encoded as a single path segment, so a name such as "maps/a b.dat" is
        // sent as "maps%2Fa+b.dat".
        String urlPath = "https://game.example/game_cache/download/" + URLEncoder.encode(fileName, "UTF-8");
        URL url = new URL(urlPath);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestProperty("X-PririVel-Token", "YOUR_API_TOKEN");
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);

        // Any status other than 200, other 2xx codes included, throws before a temp file exists;
        // in the cache sync this ends the whole run with an "Error: " result and skips the
        // remaining files.
        if (conn.getResponseCode() != 200) {
            throw new IOException("Download failed for " + fileName + ": HTTP " + conn.getResponseCode());
        }

        // Data goes to a sibling ".tmp" file first, so a transfer that throws leaves the previous
        // copy of out untouched; try-with-resources closes both streams before the swap below.
        File tmp = new File(out.getAbsolutePath() + ".tmp");
        try (InputStream in = conn.getInputStream();
             OutputStream outStream = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                outStream.write(buf, 0, len);
            }
        }
        conn.disconnect();

        // The old copy is removed before the rename so the temp file can take its name.
        if (out.exists()) out.delete();
        tmp.renameTo(out);
    }

    /**
     * Installs a process-wide default socket factory and hostname verifier, built from
     * PlatformTrustManager and PlatformHostnameVerifier, for every HttpsURLConnection opened
     * afterwards, including a later package download in the same process; a failure is only logged
     * and the previous defaults stay.
     */
    public static void setUpSslVerification() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[] {new PlatformTrustManager(1)}, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new PlatformHostnameVerifier(1));
        } catch (Exception e) {
            Log.w("SSL", "Failed to set up the SSL context", e);
        }
    }

    @Override
    public final String doInBackground(String... params) {
        // Package mode returns null on success and cache mode returns "OK"; failures return text
        // starting with "Error: ", except a failed manifest fetch, whose message is returned as
        // is.
        switch (this.mode) {
            case APK_UPDATE: {
                try {
                    // Download the new APK into app storage
                    URL url = new URL("https://www.game.example/static/android/client.apk");
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.connect();
                    // getContentLength gives -1 when the server sends no length, which turns off
                    // percentage reporting below.
                    int totalBytes = con.getContentLength();
                    FileOutputStream fOut = this.activity.openFileOutput("pririvel.apk", Context.MODE_PRIVATE);
                    try {
                        InputStream in = con.getInputStream();
                        byte data[] = new byte[4096];
                        long totalDownloaded = 0;
                        int read = 0;
                        while ((read = in.read(data)) > 0) {
                            totalDownloaded += (long) read;
                            fOut.write(data, 0, read);
                            if (totalBytes > 0) {
                                // The long arithmetic keeps large files from overflowing; e.g.
                                // 512000 of 2048000 bytes gives 51200000 / 2048000 = 25.
                                int progress = (int) (totalDownloaded * 100L / totalBytes);
                                publishProgress("Downloading update...", "" + progress);
                            }
                        }
                        fOut.flush();
                    } finally {
                        fOut.close();
                        con.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // No part of a failed download is left to be installed
                    this.activity.deleteFile("pririvel.apk");
                    return "Error: " + e.getMessage();
                }
                // null tells onPostExecute the download succeeded, so it launches the installer.
                return null;
            }
            default: {
                try {
                    // Must run before the manifest request so the cache connections use the newly
                    // installed factory and verifier.
                    setUpSslVerification();

                    // The manifest maps each cache file name to its CRC32
                    URL manifestUrl = new URL("https://game.example/game_cache");
                    HttpURLConnection mConn = (HttpURLConnection) manifestUrl.openConnection();
                    mConn.setRequestProperty("X-PririVel-Token", "YOUR_API_TOKEN");
                    mConn.setConnectTimeout(15000);
                    mConn.setReadTimeout(15000);

                    // This message lacks the "Error: " prefix; onPostExecute still shows it
                    // because it is not "OK".
                    if (mConn.getResponseCode() != 200) {
                        String failed = "Manifest fetch failed: HTTP " + mConn.getResponseCode();
                        mConn.disconnect();
                        return failed;
                    }

                    InputStream mIn = mConn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(mIn, StandardCharsets.UTF_8));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) sb.append(line).append('\n');
                    String json = sb.toString();
                    mConn.disconnect();

                    JSONObject obj = new JSONObject(json);
                    Map<String, Long> files = new HashMap<>();
                    Iterator<String> keys = obj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // skip the Client.jar and jdk.zip entries
                        if ("Client.jar".equals(key) || "jdk.zip".equals(key)) continue;
                        // getLong throws if a value is not numeric, which ends the whole run
                        // through the outer catch.
                        files.put(key, obj.getLong(key));
                    }

                    File base = this.activity.getFilesDir();

                    int checked = 0;
                    // HashMap iteration order is unspecified, so files are checked in no fixed
                    // order; an empty manifest skips the loop and still returns "OK".
                    for (Map.Entry<String, Long> e : files.entrySet()) {
                        String fileName = e.getKey();
                        long expectedCrc = e.getValue();
                        File out = new File(base, fileName);

                        // A missing file is always downloaded; an existing one is read in full and
                        // fetched again only when its CRC32 differs from the manifest value.
                        boolean needDl = true;
                        if (out.exists()) {
                            CRC32 crc = new CRC32();
                            try (InputStream in2 = new BufferedInputStream(new FileInputStream(out))) {
                                byte[] buf = new byte[8192];
                                int len;
                                while ((len = in2.read(buf)) > 0) crc.update(buf, 0, len);
                            }
                            long crc32 = crc.getValue();
                            needDl = (crc32 != expectedCrc);
                        }

                        if (needDl) {
                            publishProgress("Downloading " + fileName + "\u2026");
                            downloadFile(fileName, out);
                        }
                        // Progress counts checked files, not bytes, with integer division: for 3
                        // files it reports 33, 66, then 100; files.size() is at least 1 whenever
                        // this runs.
                        publishProgress("Game files", "" + 100 * ++checked / files.size());
                    }

                    publishProgress("Update complete.");
                    return "OK";
                } catch (Exception e) {
                    Log.e("CacheUpdater", "Update failed", e);
                    return "Error: " + e.getMessage();
                }
            }
        }
    }

    @Override
    public final void onProgressUpdate(String[] values) {
        switch (this.mode) {
            case APK_UPDATE: {
                ApplicationUpdater ctx = (ApplicationUpdater) this.activity;
                // Package mode only publishes (label, percent) pairs, so values[1] exists; e.g.
                // ("Downloading update...", "25") shows "Downloading update... - 25%".
                ctx.progressBar.setText(values[0] + " - " + Integer.parseInt(values[1]) + "%");
                ctx.progressBar.setProgress(Integer.parseInt(values[1]));
                ctx.progressBar.postInvalidate();
                super.onProgressUpdate(values);
                return;
            }

            default: {
                CacheUpdater ctx = (CacheUpdater) this.activity;
                // One value is a status message, two are a label and percent for the bar, and
                // other lengths are ignored.
                if (values.length == 1) {
                    ctx.statusText.setText(values[0]);
                } else if (values.length == 2) {
                    ctx.progressBar.setText(values[0] + " - " + Integer.parseInt(values[1]) + "%");
                    ctx.progressBar.setProgress(Integer.parseInt(values[1]));
                }
            }
        }
    }

    @Override
    public void onPostExecute(String result) {
        switch (this.mode) {
            case APK_UPDATE: {
                // The downloaded APK goes to the installer; a failed download or launch shows its error
                ApplicationUpdater updater = (ApplicationUpdater) this.activity;
                // A non-null result is an error message, so the installer is not started.
                if (result != null) {
                    updater.statusText.setText(result);
                    return;
                }
                try {
                    File newFile = new File(updater.getFilesDir() + File.separator + "pririvel.apk");
                    // The file was written with MODE_PRIVATE; opening read access to all lets the
                    // installer, a separate app, read it through the file Uri.
                    newFile.setReadable(true, false);
                    Uri fileUri = Uri.fromFile(newFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                    updater.startActivity(intent);
                    updater.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    updater.statusText.setText("Error: " + e.getMessage());
                }
                return;
            }
            // Cache mode: only the exact result "OK" marks the update finished and opens
            // GameActivity in a fresh task; anything else is shown as status text.
            case 1: {
                CacheUpdater updater = (CacheUpdater) this.activity;
                if (!"OK".equals(result)) {
                    updater.statusText.setText(result);
                    return;
                }
                // ToolbarClickListener checks this same flag before letting a click open the game.
                updater.updateFinished = true;
                Intent intent = new Intent(updater, GameActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                updater.startActivity(intent);
                updater.finish();
                return;
            }
        }

        // Reached only for modes other than 0 and 1.
        super.onPostExecute(result);
    }
}
