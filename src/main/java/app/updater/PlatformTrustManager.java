/*
 * Wraps the platform's default X509 trust manager, built from the system's trusted certificates,
 * and forwards every chain check and the issuer list to it.
 */
package app.updater;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class PlatformTrustManager implements X509TrustManager {
    // Chains are checked by the platform's trust manager, against the certificates that the system trusts
    private static final X509TrustManager PLATFORM_TRUST = platformTrust();

    public final int mode;

    public PlatformTrustManager(int mode) {
        this.mode = mode;
    }

    private static X509TrustManager platformTrust() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's trusted certificates.
            factory.init((KeyStore) null);
            // The first manager returned is the one used, cast to X509TrustManager.
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            // A missing algorithm or keystore failure is thrown during class initialisation, so
            // the class cannot be used after it.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Each switch here has only a default branch or identical branches, so mode never changes
        // the outcome.
        switch (this.mode) {
            default:
                // A chain the platform rejects throws CertificateException straight to the caller.
                PLATFORM_TRUST.checkClientTrusted(chain, authType);
                return;
        }
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        switch (this.mode) {
            default:
                PLATFORM_TRUST.checkServerTrusted(chain, authType);
                return;
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        switch (this.mode) {
            case 0:
                // Both branches return the same list.
                return PLATFORM_TRUST.getAcceptedIssuers();
            default:
                return PLATFORM_TRUST.getAcceptedIssuers();
        }
    }
}
