/* Stand-in for the events website's JSON API (a WordPress events site), which can't be had here.
 * It answers the two calls that intro makes, on 127.0.0.1, from a data file of event posts and
 * venues: {"posts": [...], "venues": [...]}, each in the shape that the API sends. */
package eventsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventSite {

    /** The data file that ships beside this class. */
    public static final String DATA = "stubs/eventsite/events.json";

    /** Path and query of every request, in the order they came. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final JSONArray posts;
    private final JSONArray venues;
    private final HttpServer server;

    public EventSite(String dataFile) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        posts = data.getJSONArray("posts");
        venues = data.getJSONArray("venues");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    /** The address that stands in for the site's scheme and host. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        int status = 200;
        JSONObject body = new JSONObject();
        try {
            String method = exchange.getRequestURI().getPath();
            if (method.equals("/api/get_recent_posts/")) {
                // The site's default page size is 10 posts.
                int count = query.containsKey("count") ? Integer.parseInt(query.get("count")) : 10;
                JSONArray recent = new JSONArray();
                for (int i = 0; i < posts.length() && i < count; i++) {
                    recent.put(posts.get(i));
                }
                body.put("status", "ok").put("count", recent.length()).put("posts", recent);
            } else if (method.equals("/api/get_post/") && find(query.get("post_id")) != null) {
                body.put("status", "ok").put("post", find(query.get("post_id")));
            } else {
                status = 404;
                body.put("status", "error").put("error", "Not found.");
            }
        } catch (JSONException | NumberFormatException e) {
            status = 400;
            body = new JSONObject(Collections.singletonMap("status", "error"));
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject find(String id) throws JSONException {
        for (int i = 0; i < venues.length(); i++) {
            if (venues.getJSONObject(i).getString("id").equals(id)) {
                return venues.getJSONObject(i);
            }
        }
        return null;
    }
}
