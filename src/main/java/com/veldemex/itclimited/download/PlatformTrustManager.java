/*
 * An X509TrustManager that passes every client and server check, and the accepted-issuer list, to
 * the platform's default trust manager. It therefore trusts what the system trust store trusts.
 */
package com.veldemex.itclimited.download;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class PlatformTrustManager implements X509TrustManager {
	/**
	 * Resolved once per instance, so construction throws IllegalStateException when no default
	 * manager can be found.
	 */
	private final X509TrustManager platformTrustManager = loadPlatformTrustManager();

	private static X509TrustManager loadPlatformTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system's default trust store; the first
			// X509TrustManager it returns is the one used.
			factory.init((KeyStore) null);
			for (TrustManager tm : factory.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("No X509TrustManager available");
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		platformTrustManager.checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		platformTrustManager.checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return platformTrustManager.getAcceptedIssuers();
	}
}
