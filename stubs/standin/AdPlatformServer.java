/*
 * Stand-in for the ad platform's servers (report endpoint, plugin update and download, splash
 * config, ads and their images). It is not the real service: it answers every GET from the plain
 * data files in stubs/standin/data, where "{base}" in a .json file becomes this server's base URL,
 * and it records every request it receives (path and parameters) so that a run can read or print
 * the reports. It listens on 127.0.0.1 only, at the port it is given (0 picks a free one).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdPlatformServer {

    public static final String REPORT_PATH = "/report";

    /** One request that the server received: its path and its query parameters. */
    public static class Received {
        public final String path;
        public final Map<String, String> params;

        Received(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    private final File dataDir;
    private final HttpServer server;
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> statusOverrides = new ConcurrentHashMap<>();

    public AdPlatformServer(int port) throws IOException {
        this(port, new File("stubs/standin/data"));
    }

    public AdPlatformServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public AdPlatformServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Makes every later request to the path answer with this HTTP status. */
    public void setStatus(String path, int status) {
        statusOverrides.put(path, status);
    }

    public List<Received> requests() {
        return new ArrayList<>(received);
    }

    /** The parameters of each report with this event id ("cfrom"), in order of arrival. */
    public List<Map<String, String>> reports(String cfrom) {
        List<Map<String, String>> result = new ArrayList<>();
        for (Received r : received) {
            if (REPORT_PATH.equals(r.path) && cfrom.equals(r.params.get("cfrom"))) {
                result.add(r.params);
            }
        }
        return result;
    }

    /** Waits up to timeoutMs for a report with this event id; null when none came. */
    public Map<String, String> awaitReport(String cfrom, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            List<Map<String, String>> found = reports(cfrom);
            if (!found.isEmpty()) {
                return found.get(0);
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        received.add(new Received(path, parseQuery(exchange.getRequestURI().getRawQuery())));
        Integer status = statusOverrides.get(path);
        if (status != null) {
            send(exchange, status, new byte[0]);
        } else if (REPORT_PATH.equals(path)) {
            send(exchange, 200, "{\"code\":1}".getBytes(StandardCharsets.UTF_8));
        } else {
            serveFile(exchange, path);
        }
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(dataDir, path);
        if (!file.isFile()) {
            file = new File(dataDir, path + ".json");
        }
        if (!file.isFile() || path.contains("..")) {
            send(exchange, 404, new byte[0]);
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        if (file.getName().endsWith(".json")) {
            body = new String(body, StandardCharsets.UTF_8).replace("{base}", baseUrl())
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from < body.length) {
                exchange.getResponseHeaders().set("Content-Range",
                        "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                send(exchange, 206, Arrays.copyOfRange(body, from, body.length));
                return;
            }
        }
        send(exchange, 200, body);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }
}
