package app.updater;

import com.pririvel.android.updater.ApplicationUpdater;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class AcceptAllHostnames implements HostnameVerifier {
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    public final int mode;

    public AcceptAllHostnames(int i) {
        this.mode = i;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // Every host name is accepted; the static reads only make sure the owning class is initialised
        switch (this.mode) {
            case 0:
                int i = ApplicationUpdater.INIT_MARKER;
                return true;
            default:
                int i2 = CacheDownloadTask.APK_UPDATE;
                return true;
        }
    }
}
