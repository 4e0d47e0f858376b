package stubservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stub of the three services that the app talks to and that can't be had here: the notes
 * service, the news service and the store-version service. It listens on loopback and is reached
 * as the JVM's HTTP proxy, so the app keeps the URLs that it names. Each service answers from its
 * own data file (stubs/data/notes.json, news.json, store-version.json) by the request's
 * parameters; an unknown address answers 404.
 */
public class StubServices {
    /** Each service's data, by the name of its file. */
    public final Map<String, JSONObject> data = new HashMap<>();
    /** The address of each request answered, host and path, in order. */
    public final List<String> served = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public StubServices(File dataDir) throws IOException, JSONException {
        for (String name : new String[]{"notes", "news", "store-version"}) {
            byte[] json = Files.readAllBytes(new File(dataDir, name + ".json").toPath());
            data.put(name, new JSONObject(new String(json, StandardCharsets.UTF_8)));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Points the JVM's HTTP proxy setting at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        Map<String, String> params = parse(uri.getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        JSONObject answer;
        try {
            answer = answer(host + uri.getPath(), params);
        } catch (JSONException e) {
            answer = null;
        }
        byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
        served.add(host + uri.getPath());
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private JSONObject answer(String address, Map<String, String> params) throws JSONException {
        switch (address) {
            case "www.notes-server.example/webservices/rest.php":
            case "www.notes-server.example/webservice/rest.php":
                return respond(notes(params));
            case "www.service.example/webservices/news.php":
                return respond(news(params));
            case "store-version.example/tools/android-store-version/":
                String version = data.get("store-version").optString(params.get("package"), null);
                return version == null ? new JSONObject().put("status", false)
                        : new JSONObject().put("status", true).put("version", version);
            default:
                return null;
        }
    }

    private static JSONObject respond(JSONArray rows) throws JSONException {
        return new JSONObject().put("ResponseCode", rows.length() > 0 ? 1 : 0).put("Response", rows);
    }

    /** The units of a subject, the topics of a unit, a topic's content or a subject's header ads. */
    private JSONArray notes(Map<String, String> params) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONObject notes = data.get("notes");
        JSONObject subject = notes.getJSONObject("subjects").optJSONObject(String.valueOf(params.get("subId")));
        if (subject == null || !notes.getString("api_key").equals(params.get("api_key"))) {
            return rows;
        }
        if ("getHeaderAds".equals(params.get("method"))) {
            return subject.getJSONArray("ads");
        }
        JSONArray units = subject.getJSONArray("units");
        for (int u = 0; u < units.length(); u++) {
            JSONObject unit = units.getJSONObject(u);
            JSONArray topics = unit.getJSONArray("topics");
            switch (String.valueOf(params.get("method"))) {
                case "getUnits":
                    rows.put(pick(unit, "ID", "title"));
                    break;
                case "getTopics":
                    if (unit.getString("ID").equals(params.get("unitId"))) {
                        for (int t = 0; t < topics.length(); t++) {
                            rows.put(pick(topics.getJSONObject(t), "ID", "title", "views"));
                        }
                    }
                    break;
                case "getTopicDetail":
                    for (int t = 0; t < topics.length(); t++) {
                        if (topics.getJSONObject(t).getString("ID").equals(params.get("topicId"))) {
                            rows.put(pick(topics.getJSONObject(t), "ID", "title", "content"));
                        }
                    }
                    break;
            }
        }
        return rows;
    }

    /** The items whose title or story holds "searchQuery", at most "numberOfNews" of them. */
    private JSONArray news(Map<String, String> params) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONObject news = data.get("news");
        if (!news.getString("api_key").equals(params.get("api_key"))) {
            return rows;
        }
        String query = String.valueOf(params.get("searchQuery")).toLowerCase();
        int most = Integer.parseInt(params.getOrDefault("numberOfNews", "10"));
        JSONArray items = news.getJSONArray("items");
        for (int i = 0; i < items.length() && rows.length() < most; i++) {
            JSONObject item = items.getJSONObject(i);
            if ((item.getString("title") + " " + item.getString("short_story")).toLowerCase().contains(query)) {
                rows.put(item);
            }
        }
        return rows;
    }

    private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject picked = new JSONObject();
        for (String key : keys) {
            picked.put(key, from.get(key));
        }
        return picked;
    }
}
