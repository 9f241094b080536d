/*
 * Stand-in for the SDK servers that the channel SDKs talk to (sign-in and billing services that
 * cannot be had here), for tests and the example only. It listens on this machine and becomes the
 * JVM's HTTP proxy (http.proxyHost/http.proxyPort), so every request to the hosts that the code
 * names reaches it with no URL changed. It answers by request path; each SDK's paths are routes,
 * kept in memory, and a test may install its own route for a path.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer {

    /** One request as the server saw it: host, path, body and its form or query fields. */
    public static class Request {
        public final String host;
        public final String path;
        public final String body;
        public final Map<String, String> fields;

        Request(String host, String path, String body, Map<String, String> fields) {
            this.host = host;
            this.path = path;
            this.body = body;
            this.fields = fields;
        }
    }

    /** Answers one path: the reply body for a request. */
    public interface Route {
        String answer(Request request);
    }

    private final HttpServer http;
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
        return server;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        http.stop(0);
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
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        Request request = new Request(host, uri.getPath(), body, fields);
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
