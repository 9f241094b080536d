/*
 * Stand-in for the SDK servers that the channel SDKs talk to (sign-in and billing services that
 * cannot be had here), for tests and the example only. It listens on this machine and becomes the
 * JVM's HTTP and HTTPS proxy (http.proxyHost/https.proxyHost), so every request to the hosts that
 * the code names reaches it with no URL changed. HTTPS requests are tunnelled (CONNECT) to its TLS
 * side, whose certificate, made by keytool for those hosts, the JVM is set to trust. It answers by
 * request path; each SDK's paths are routes, kept in memory, and a test may install its own route.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SdkServer {

    /** One request as the server saw it: host, path, body, its form or query fields, and whether it came over TLS. */
    public static class Request {
        public final String host;
        public final String path;
        public final String body;
        public final Map<String, String> fields;
        public final boolean tls;

        Request(String host, String path, String body, Map<String, String> fields, boolean tls) {
            this.host = host;
            this.path = path;
            this.body = body;
            this.fields = fields;
            this.tls = tls;
        }
    }

    /** Answers one path: the reply body for a request. */
    public interface Route {
        String answer(Request request);
    }

    /** The hosts that the SDKs reach over HTTPS: the TLS side's certificate names them. */
    private static final String NAMES = "dns:api.sdk-host.example,dns:api.sdkvendor.example,"
            + "dns:test.sdkvendor.example,dns:api.gamevendor.example,dns:posp.ipaynow.cn,ip:203.0.113.9";

    private final HttpServer http;
    private HttpsServer https;
    private ServerSocket tunnel;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    private SdkServer(HttpServer http) {
        this.http = http;
    }

    /** Starts the server on a free local port, with each SDK's routes, and makes it the proxy. */
    public static SdkServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        SdkServer server = new SdkServer(http);
        XiaobenPayRoutes.install(server);
        XiaobenRoutes.install(server);
        http.createContext("/", server::serve);
        YtRoutes.install(server);
        http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        server.startTls();
        return server;
    }

    /** Starts the TLS side and the CONNECT proxy in front of it, and trusts its certificate. */
    private void startTls() throws IOException {
        try {
            SSLContext tls = SSLContext.getInstance("TLS");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore())) {
                keys.load(in, "sdkserver".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "sdkserver".toCharArray());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keys);
            tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", this::serve);
            https.start();
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket client = tunnel.accept();
                    Thread pipe = new Thread(() -> connect(client));
                    pipe.setDaemon(true);
                    pipe.start();
                } catch (IOException closed) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
    }

    /** The key store with the TLS side's key and certificate, made once per run by the JDK's keytool. */
    private static synchronized File keyStore() throws IOException {
        File file = new File(System.getProperty("java.io.tmpdir"), "sdkserver-" + ProcessHandle.current().pid() + ".p12");
        if (!file.exists()) {
            file.deleteOnExit();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", "sdkserver", "-alias", "sdkserver",
                    "-keyalg", "EC", "-dname", "CN=sdkserver", "-validity", "2", "-ext", "SAN=" + NAMES)
                    .redirectErrorStream(true).start();
            String out = read(keytool.getInputStream());
            try {
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool: " + out);
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        return file;
    }

    /** One CONNECT: answers it, then pipes the client's TLS bytes to and from the TLS side until either closes. */
    private void connect(Socket client) {
        try (Socket c = client; Socket side = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            for (int last = 0, b; last != 0x0d0a0d0a; last = (last << 8) | b) {
                if ((b = in.read()) < 0) {
                    return;
                }
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> {
                try {
                    in.transferTo(side.getOutputStream());
                    side.shutdownOutput();
                } catch (IOException closed) {
                    // the other way ends the tunnel
                }
            });
            up.setDaemon(true);
            up.start();
            // when the TLS side closes, the tunnel closes too, so that the client sees it
            side.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException closed) {
            // the client or the TLS side went away
        }
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        http.stop(0);
        https.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // already closed
        }
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The last request to path, or null. */
    public Request last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String body = read(exchange.getRequestBody());
        Map<String, String> fields = parseForm(uri.getRawQuery());
        if (!body.trim().startsWith("{")) {
            fields.putAll(parseForm(body));
        }
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        Request request = new Request(host, uri.getPath(), body, fields, exchange instanceof HttpsExchange);
        requests.add(request);
        Route route = routes.get(uri.getPath());
        byte[] reply = route == null ? new byte[0] : route.answer(request).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(route == null ? 404 : 200, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return fields;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
