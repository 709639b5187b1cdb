/*
 * Runs one HTTPS MockWebServer per JVM, started from the static initializer, and makes the client
 * reach it for confme.localhost through a default ProxySelector. start() has keytool create a
 * throwaway PKCS12 key and serves TLS with it. It answers each CONNECT by upgrading the tunnel to
 * TLS, records every other request in REQUESTS and returns the shared answer. It then sets
 * AppConfig.HostConfig.domain to localhost and calls NetworkClient.getInstance() while the
 * trust-store properties name that key file, restoring them afterwards. Tests call init() before
 * their first request, set answer and poll REQUESTS.
 */
package com.g.is;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * The config server for the tests: a MockWebServer on localhost. AppConfig.HostConfig.domain is
 * "localhost", so NetworkClient's https://confme.localhost reaches it as an HTTPS proxy tunnel
 * (no name lookup), with a certificate made here by the JDK's keytool and trusted through
 * javax.net.ssl.trustStore while NetworkClient builds its client.
 */
final class ConfServer {

    /**
     * Requests other than CONNECT, in arrival order. They are added on MockWebServer's threads and
     * shared by every test in the JVM. A test clears the queue before its own request and then
     * polls with a timeout.
     */
    static final BlockingQueue<RecordedRequest> REQUESTS = new LinkedBlockingQueue<>();
    /** What /ali_t answers next; a test may change it. */
    static volatile MockResponse answer = new MockResponse().setResponseCode(500);

    /**
     * There is one instance per class load, so every test sees the same port and dispatcher.
     */
    private static final MockWebServer SERVER = new MockWebServer();

    static {
        // Any startup failure becomes an ExceptionInInitializerError, so loading the class fails.
        // After that, every later use of ConfServer throws NoClassDefFoundError rather than
        // running against a half-started server.
        try {
            start();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private ConfServer() {
    }

    /** Loads the class, so that the server runs and NetworkClient points at it. */
    static void init() {
    }

    /**
     * Builds the token JSON that the server answers and that tests cache under
     * report_sdk_sls_config. The arguments are spliced in without escaping, so keyId must not
     * contain a quote. For example, token("k", 100, 3600) ends with
     * "current_time":100,"token_expire_time":3600}.
     */
    static String token(String keyId, long currentTime, long lifetime) {
        return "{\"access_key_id\":\"" + keyId + "\",\"access_key_secret\":\"secret\",\"token\":\"sts\","
                + "\"current_time\":" + currentTime + ",\"token_expire_time\":" + lifetime + "}";
    }

    private static void start() throws Exception {
        char[] pass = "changeit".toCharArray();
        // The temp file only supplies a unique path. It is deleted so that keytool creates the
        // keystore itself, because an existing empty file is not a valid PKCS12 store.
        File ks = File.createTempFile("confme", ".p12");
        ks.delete();
        ks.deleteOnExit();
        // The SAN dns:confme.localhost matches the host the client dials, so hostname verification
        // passes for the self-signed certificate.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "confme", "-keyalg", "EC", "-dname", "CN=confme.localhost",
                "-ext", "SAN=dns:confme.localhost", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", ks.getPath(), "-storepass", "changeit").redirectErrorStream(true).start();
        // The merged output is drained before waitFor, so keytool cannot block on a full pipe and
        // hang the class load.
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            keyStore.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The same password protects both the store and the key, because keytool was given only
        // -storepass for a PKCS12 store.
        kmf.init(keyStore, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // With tunnelProxy set to true, the server first expects a plain CONNECT and switches to
        // TLS on the same socket.
        SERVER.useHttps(ssl.getSocketFactory(), true);
        SERVER.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // CONNECT is answered with the TLS upgrade and not recorded, so REQUESTS holds
                // only the requests sent inside the tunnel.
                if ("CONNECT".equals(request.getMethod())) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                REQUESTS.add(request);
                // The same answer object is returned for every request, so whatever a test assigns
                // holds until another test replaces it.
                return answer;
            }

            @Override
            public MockResponse peek() {
                // MockWebServer reads the tunnel's CONNECT only while peek() asks for the upgrade.
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        SERVER.start();

        // The earlier selector is kept, so that every host other than confme.localhost is resolved
        // as before; when there was none, such hosts go direct.
        final ProxySelector previous = ProxySelector.getDefault();
        // The client sends CONNECT confme.localhost to this address, so the name itself is never
        // looked up.
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", SERVER.getPort()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if ("confme.localhost".equals(uri.getHost())) {
                    return Collections.singletonList(proxy);
                }
                return previous != null ? previous.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });

        // This is set before getInstance(), so the client is built against the localhost domain.
        AppConfig.HostConfig.domain = "localhost";
        // The current trust-store settings are saved, so that only the client built here trusts
        // the throwaway key.
        String[] keys = {"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};
        String[] saved = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            saved[i] = System.getProperty(keys[i]);
        }
        // The trust store is the very file that holds the server's key, which makes its
        // self-signed certificate a trusted root.
        System.setProperty(keys[0], ks.getPath());
        System.setProperty(keys[1], "changeit");
        System.setProperty(keys[2], "PKCS12");
        // The finally block restores the settings even if getInstance() throws. A property that
        // was absent is cleared rather than set, because System.setProperty rejects a null value.
        try {
            NetworkClient.getInstance();
        } finally {
            for (int i = 0; i < keys.length; i++) {
                if (saved[i] == null) {
                    System.clearProperty(keys[i]);
                } else {
                    System.setProperty(keys[i], saved[i]);
                }
            }
        }
    }
}
