package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for all the app's servers (the *.example hosts, WeChat's pay and sign-in hosts and the
 * payment module's server): one HTTP (port 80) and HTTPS (port 443) server on 127.0.0.1, dispatching by
 * Host header and path. The test JVM maps the hosts to 127.0.0.1 (stubs/server/hosts) and trusts the
 * certificate made at build time (android-build/stub-cert.sh). Data comes from stubs/server/data.json
 * and is kept in memory. Payments and withdrawals answer unpaid unless System property stub.paid is "true".
 */
public class StubServer {
    private static final String CODES = "stubserver.smsCodes", STARTED = "stubserver.started";

    /** Starts the server once per JVM; if the ports are taken it is already running (maybe from another class loader). */
    public static synchronized void start() {
        if ("true".equals(System.getProperty(STARTED))) return;
        try {
            InetAddress lo = InetAddress.getByName("127.0.0.1");
            HttpServer http;
            try {
                http = HttpServer.create(new InetSocketAddress(lo, 80), 50);
            } catch (BindException e) {
                System.out.println("[stub-server] port 80 taken: assuming it is already running");
                System.setProperty(STARTED, "true");
                return;
            }
            HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            Router router = new Router(new Store(codes()));
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", router::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
            }
            System.setProperty(STARTED, "true");
            System.out.println("[stub-server] listening on 127.0.0.1:80 and :443");
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    /** The last SMS code the server sent to this phone, or null. */
    public static String smsCode(String phone) {
        return codes().get(phone);
    }

    /** The SMS codes live in the system properties, so every class loader of the JVM sees the same map. */
    @SuppressWarnings("unchecked")
    static synchronized Map<String, String> codes() {
        Object m = System.getProperties().get(CODES);
        if (m == null) {
            m = new ConcurrentHashMap<String, String>();
            System.getProperties().put(CODES, m);
        }
        return (Map<String, String>) m;
    }

    private static SSLContext sslContext() throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null) return "";
        int colon = h.indexOf(':');
        return (colon < 0 ? h : h.substring(0, colon)).toLowerCase();
    }
}
