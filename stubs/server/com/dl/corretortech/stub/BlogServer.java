// Stand-in for the blog's WordPress JSON API server, for tests and the start: serves posts.json and images/ on 127.0.0.1.
package com.dl.corretortech.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers {@code /?json=get_recent_posts&page=N} (N defaults to 1) with the posts of dataDir/posts.json,
 * newest first by "date", {@link #PAGE_SIZE} to a page, and {@code /images/NAME.png} from dataDir/images.
 * "{base}" in the data becomes this server's base URL. Anything else is 404.
 */
public class BlogServer {
    public static final int PAGE_SIZE = 10;

    private final File dataDir;
    private final AtomicInteger postRequests = new AtomicInteger();
    private HttpServer server;
    private ExecutorService executor;
    private List<JSONObject> posts;

    public BlogServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Binds a free port on 127.0.0.1 and returns the base URL, "http://127.0.0.1:PORT". */
    public String start() throws IOException {
        // Unlike a blog host, this stub listens only on loopback at a free port. It also reads
        // posts.json once at start, so later edits to the file are not seen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        posts = loadPosts(base);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return base;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** How many get_recent_posts requests have been answered. */
    public int getPostRequests() {
        return postRequests.get();
    }

    private List<JSONObject> loadPosts(String base) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, "posts.json").toPath()), StandardCharsets.UTF_8);
        List<JSONObject> list = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(text.replace("{base}", base)).getJSONArray("posts");
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IOException("bad posts.json", e);
        }
        // "yyyy-MM-dd HH:mm:ss" sorts as text
        list.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
        return list;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            // Only the json and page parameters are read, so every page holds PAGE_SIZE posts.
            // Other query parameters of the WordPress JSON API, such as count, have no effect
            // here.
            if (path.equals("/") && "get_recent_posts".equals(param(query, "json"))) {
                postRequests.incrementAndGet();
                send(ex, 200, "application/json; charset=utf-8", page(param(query, "page")));
            } else if (path.matches("/images/[A-Za-z0-9_-]+\\.png")
                    && new File(dataDir, path.substring(1)).isFile()) {
                send(ex, 200, "image/png", Files.readAllBytes(new File(dataDir, path.substring(1)).toPath()));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private byte[] page(String pageParam) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(pageParam));
        } catch (NumberFormatException e) {
            // missing or not a number: page 1
        }
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(posts.size(), page * PAGE_SIZE); i++) {
            items.put(posts.get(i));
        }
        try {
            JSONObject answer = new JSONObject();
            answer.put("status", "ok");
            answer.put("count", items.length());
            answer.put("count_total", posts.size());
            answer.put("pages", (posts.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            answer.put("posts", items);
            return answer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String param(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (key.equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
