package stubserver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for all the app's servers (the *.example hosts, WeChat's pay and sign-in hosts and the
 * payment module's server): one HTTP (port 80) and HTTPS (port 443) server on 127.0.0.1, dispatching by
 * Host header and path. It speaks plain HTTP/1.1 over sockets, one request per connection, since the
 * JDK's com.sun.net.httpserver finds no context for the "//getTagListPage" request paths the app sends.
 * The test JVM maps the hosts to 127.0.0.1 (stubs/server/hosts) and trusts the certificate made at build
 * time (android-build/stub-cert.sh). Data comes from stubs/server/data.json and is kept in memory; the
 * server prints one line per request and what a person would see (SMS codes, new users, notes). Payments and withdrawals answer unpaid unless System property stub.paid is "true".
 */
public class StubServer {
    private static final String CODES = "stubserver.smsCodes", STARTED = "stubserver.started";

    /**
     * Starts the server once per JVM (the mark is a system property, since Robolectric loads test classes in
     * more than one class loader). If the ports are taken, another JVM's stand-in server (another test run on
     * this machine) answers until it stops; then this one takes the ports over.
     */
    public static synchronized void start() {
        if ("true".equals(System.getProperty(STARTED))) return;
        System.setProperty(STARTED, "true");
        if (!bind()) {
            log("ports 80/443 taken: using the server already running there until it stops");
            daemon(() -> {
                while (!bind()) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }, "stub-server-takeover").start();
        }
    }

    private static Router router;

    private static boolean bind() {
        ServerSocket http = null;
        try {
            if (router == null) router = new Router(new Store(codes()));
            InetAddress lo = InetAddress.getByName("127.0.0.1");
            http = new ServerSocket(80, 50, lo);
            ServerSocket https = sslContext().getServerSocketFactory().createServerSocket(443, 50, lo);
            ExecutorService pool = Executors.newCachedThreadPool(r -> daemon(r, "stub-server"));
            for (ServerSocket s : new ServerSocket[]{http, https}) {
                daemon(() -> {
                    while (true) {
                        try {
                            Socket c = s.accept();
                            pool.execute(() -> router.handle(c));
                        } catch (IOException e) {
                            log("accept failed: " + e);
                        }
                    }
                }, "stub-server-accept-" + s.getLocalPort()).start();
            }
            log("listening on 127.0.0.1:80 and :443");
            return true;
        } catch (BindException e) {
            try {
                if (http != null) http.close();
            } catch (IOException ignored) {
                // nothing to release
            }
            return false;
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    /** The last SMS code the server sent to this phone, or null (asks the server when another JVM runs it). */
    public static String smsCode(String phone) {
        String code = codes().get(phone);
        if (code != null) return code;
        try (InputStream in = new java.net.URL("http://127.0.0.1/__stub/smsCode?phone=" + phone).openStream()) {
            String s = new String(Req.readN(in, 6), java.nio.charset.StandardCharsets.US_ASCII);
            return s.matches("\\d{6}") ? s : null;
        } catch (IOException e) {
            return null;
        }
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
}
