package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the app's backend (base path /sh) and its IP lookup (/json) on 127.0.0.1,
 * answering from the files in stubs/data. "${host}" in the data becomes this server's address.
 * Run: java stubs/server/stubserver/StubApiServer.java [port]   (default 8765)
 */
public class StubApiServer {

    static final String[] CHANNEL_COLUMNS = {"channel_id", "cid", "channel_name", "channel_url", "channel_type",
            "video_id", "channel_image", "channel_description"};

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, new File("stubs/data"));
        System.out.println("Stub API server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                File file = new File(dataDir, path.substring(Math.min(4, path.length())));
                if (path.startsWith("/sh/upload/") && file.isFile()) {
                    send(exchange, 200, type(path), Files.readAllBytes(file.toPath()));
                    return;
                }
                String json = answer(path, query(exchange.getRequestURI().getRawQuery()), dataDir);
                send(exchange, json == null ? 404 : 200, "application/json",
                        (json == null ? "{\"status\":\"not found\"}" : json.replace("${host}", host)).getBytes(UTF_8));
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
            }
        });
        server.start();
        return server;
    }

    /** The JSON answer for a path, or null when the server holds nothing there. */
    static String answer(String path, Map<String, String> query, File dir) throws IOException {
        switch (path) {
            case "/json":
                return read(dir, "ip.json");
            case "/sh/api/settings":
                // keys "CC.key" override "key" for requests from country CC
                Properties props = new Properties();
                props.load(new java.io.StringReader(read(dir, "settings.properties")));
                Map<String, String> settings = new TreeMap<>();
                String prefix = query.getOrDefault("country", "") + ".";
                for (String key : props.stringPropertyNames()) {
                    if (!key.contains(".")) {
                        settings.putIfAbsent(key, props.getProperty(key));
                    } else if (key.startsWith(prefix)) {
                        settings.put(key.substring(prefix.length()), props.getProperty(key));
                    }
                }
                return object(settings);
            case "/sh/api/token":
                return "{\"token\":" + quote(read(dir, "token.txt").trim()) + "}";
            case "/sh/api/fix":
            case "/sh/api/point":
                return "{\"fix\":" + quote(read(dir, path.substring(8) + ".html")) + "}";
            case "/sh/api/post":
            case "/sh/api/video":
                for (String[] c : rows(dir, "categories.tsv")) {
                    for (String[] row : rows(dir, path.endsWith("post") ? "channels.tsv" : "videos.tsv")) {
                        if (row[1].equals(c[0]) && row[0].equals(query.get("id"))) {
                            return "{\"status\":\"ok\",\"post\":" + channel(row, c[1]) + "}";
                        }
                    }
                }
                return null;
            case "/sh/api/categories":
                List<String> categories = new ArrayList<>();
                for (String[] c : rows(dir, "categories.tsv")) {
                    List<String> channels = new ArrayList<>();
                    for (String[] row : rows(dir, "channels.tsv")) {
                        if (row[1].equals(c[0])) {
                            channels.add(channel(row, c[1]));
                        }
                    }
                    categories.add("{\"cid\":" + quote(c[0]) + ",\"category_name\":" + quote(c[1])
                            + ",\"category_image\":" + quote(c[2]) + ",\"channels\":" + channels + "}");
                }
                return "{\"status\":\"ok\",\"count\":" + categories.size() + ",\"categories\":" + categories + "}";
            default:
                return null;
        }
    }

    static String channel(String[] row, String categoryName) {
        Map<String, String> fields = new TreeMap<>();
        for (int i = 0; i < CHANNEL_COLUMNS.length; i++) {
            fields.put(CHANNEL_COLUMNS[i], row[i]);
        }
        fields.put("category_name", categoryName);
        return object(fields);
    }

    static String object(Map<String, String> fields) {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> e : fields.entrySet()) {
            json.append(json.length() > 1 ? "," : "").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
        }
        return json.append('}').toString();
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\t", "\\t") + "\"";
    }

    /** Tab-separated data rows, the header line skipped. */
    static List<String[]> rows(File dir, String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dir, name).toPath(), UTF_8)) {
            rows.add(line.split("\t", -1));
        }
        return rows.subList(1, rows.size());
    }

    static String read(File dir, String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), UTF_8);
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return query;
    }

    static String type(String name) {
        return name.endsWith(".png") ? "image/png" : name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                : name.endsWith(".ts") ? "video/mp2t" : "text/html";
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
