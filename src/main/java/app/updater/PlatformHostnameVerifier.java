/*
 * Checks a server's host name against its TLS session by handing both to the platform's default
 * verifier.
 */
package app.updater;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class PlatformHostnameVerifier implements HostnameVerifier {
    /**
     * Captured once when the class loads, so a default verifier set later does not reach this
     * class.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    public final int mode;

    public PlatformHostnameVerifier(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // Host names are checked by the platform's verifier
        switch (this.mode) {
            // Both branches make the same call, so mode does not change the result.
            case 0:
                return PLATFORM_VERIFIER.verify(hostname, session);
            default:
                return PLATFORM_VERIFIER.verify(hostname, session);
        }
    }
}
