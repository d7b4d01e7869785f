// Stand-in for the app's radio server (not to be had here): a small working server on the JDK's
// HttpServer, over the data in radios.json beside this file. Every answer is computed from the request.
package radioserver;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class RadioServer {
    static final int PAGE = 2;

    private final JSONObject data;
    private final HttpServer server;

    /**
     * Starts the server on 127.0.0.1
     *
     * @param port the port, 0 for any free one
     */
    public RadioServer(int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/radioserver/radios.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * @return the address to set as API.BASE_URL, ending with "/"
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object answer;
        try {
            answer = answer(exchange.getRequestURI().getPath().substring(1),
                    form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        } catch (JSONException | RuntimeException e) {
            answer = null;
        }
        byte[] body = (answer == null ? "not found" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2)
                fields.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), URLDecoder.decode(field[1], StandardCharsets.UTF_8));
        }
        return fields;
    }

    /**
     * @return the stations for which keep holds, in the order of the data
     */
    private JSONArray stations(Predicate<JSONObject> keep) {
        JSONArray stations = data.optJSONArray("stations"), found = new JSONArray();
        for (int i = 0; i < stations.length(); i++)
            if (keep.test(stations.optJSONObject(i)))
                found.put(stations.optJSONObject(i));
        return found;
    }

    /**
     * @return the answer to endpoint, null when there is none
     */
    private Object answer(String endpoint, Map<String, String> fields) throws JSONException {
        String type = fields.get("type");
        switch (endpoint) {
            case "app":
                return data.getJSONObject("apps").optJSONObject(fields.get("id"));
            case "station":
                return stations(s -> s.optString("id").equals(fields.get("id"))).opt(0);
            case "stations":
                if (fields.containsKey("ids"))
                    return stations(s -> Arrays.asList(fields.get("ids").split(",")).contains(s.optString("id")));
                return page(data.getJSONArray("stations"), fields);
            case "search":
                return stations(s -> s.optString("name").toLowerCase().contains(fields.get("text").toLowerCase()));
            case "categories":
                JSONArray all = data.getJSONArray("stations"), categories = new JSONArray();
                Set<String> names = new HashSet<>();
                for (int i = 0; i < all.length(); i++)
                    if (names.add(all.getJSONObject(i).getString(type)))
                        categories.put(new JSONObject().put("name", all.getJSONObject(i).getString(type)));
                return categories;
            case "category":
                return page(stations(s -> s.optString(type).equals(fields.get("term"))), fields);
            default:
                return null;
        }
    }

    /**
     * @return the page of PAGE stations after the first skip
     */
    private static JSONArray page(JSONArray stations, Map<String, String> fields) throws JSONException {
        JSONArray page = new JSONArray();
        int skip = Integer.parseInt(fields.get("skip"));
        for (int i = skip; i < Math.min(skip + PAGE, stations.length()); i++)
            page.put(stations.getJSONObject(i));
        return page;
    }
}
