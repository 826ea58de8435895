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
        // Host names are checked by the platform's verifier; the static reads only make sure the owning class is initialised
        switch (this.mode) {
            case 0:
                int i = ApplicationUpdater.INIT_MARKER;
                return PLATFORM_VERIFIER.verify(hostname, session);
            default:
                int i2 = CacheDownloadTask.APK_UPDATE;
                return PLATFORM_VERIFIER.verify(hostname, session);
        }
    }
}
