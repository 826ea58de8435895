package app.updater;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public final class TrustAllCertificates implements X509TrustManager {
    public final int mode;

    public TrustAllCertificates(int i) {
        this.mode = i;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
        switch (this.mode) {
            default:
                return;
        }
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) {
        switch (this.mode) {
            default:
                return;
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        switch (this.mode) {
            case 0:
                return new X509Certificate[0];
            default:
                return new X509Certificate[0];
        }
    }

    private void ignoreChainFirst(X509Certificate[] unused0, String unused1) {
    }

    private void ignoreChainSecond(X509Certificate[] unused0, String unused1) {
    }

    private void ignoreChainThird(X509Certificate[] unused0, String unused1) {
    }

    private void ignoreChainFourth(X509Certificate[] unused0, String unused1) {
    }
}
