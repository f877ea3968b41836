/*
 * Builds a TLS context for mutual authentication from two bundled asset files: a PKCS12 store with
 * the client key and certificate, and a store of the platform default type with the certificates
 * to trust. Both stores and the private key are opened with the same password constant. Any
 * failure is printed and yields null, so callers must check the result, and both asset streams are
 * closed in every case.
 */
package com.belmedor.shenzhenxi.utils.xutil3;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.TrustManagerFactory;

public class CustomerSSLContext extends SSLContext {
    protected CustomerSSLContext(SSLContextSpi contextSpi, Provider provider, String protocol) {
        super(contextSpi, provider, protocol);
    }

    private static final String KEY_STORE_PASSWORD = "KEYSTORE_PASSWORD";

    public static SSLContext getSSLContext(Context context) {

        InputStream ksInputStream = null;
        InputStream tsInputStream = null;
        SSLContext sslContext = null;

        try {
            ksInputStream = context.getAssets().open("client.p12");
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(ksInputStream, KEY_STORE_PASSWORD.toCharArray());
            tsInputStream = context.getResources().getAssets().open("nginx.bks");
            KeyStore ts = KeyStore.getInstance(KeyStore.getDefaultType());
            ts.load(tsInputStream, KEY_STORE_PASSWORD.toCharArray());

            // The server's certificate (nginx.bks) is what the client trusts; the client's own key
            // and certificate (client.p12) are what it presents for mutual TLS.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ts);

            KeyManagerFactory kf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kf.init(ks, KEY_STORE_PASSWORD.toCharArray());

            // A new context with a fresh SecureRandom is built on every call; nothing is cached.
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(kf.getKeyManagers(), tmf.getTrustManagers(), new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStream(ksInputStream);
            closeStream(tsInputStream);
        }
        return sslContext;
    }

    /**
     * Close errors are printed and swallowed, so a failed first close does not keep the second
     * stream open.
     */
    private static void closeStream(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
