// Stand-in of the app's backend (no such server can be had here): a small working server, on the
// JDK's own HTTP server, over the JSON data file beside it (backend.json). It answers the three
// calls of ApiBuilder.Service:
//   GET /apps/{appId}?access_token=...                      the app record with its playlists
//   GET /apps/{appId}/best?limit=&offset=&access_token=...  a page of the app's best tracks
//   GET /playlists/{id}?limit=&offset=&access_token=...     a playlist with a page of its tracks
// 401 when the access token is missing or wrong, 404 for an unknown id or path.
// Start: java -cp "target/classes:$(cat target/classpath.txt)" backend.BackendServer [port] [data file]
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {
    public static final String DATA_FILE = "stubs/backend/backend.json";

    private final JsonObject data;
    private final HttpServer server;

    public BackendServer(int port, String dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : DATA_FILE);
        server.start();
        System.out.println("Backend stand-in at " + server.url());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL the app's setting musicplayer.api.url takes. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        JsonElement body = null;
        int status;
        if (!data.get("access_token").getAsString().equals(query.get("access_token"))) {
            status = 401;
        } else {
            if (path.length == 2 && path[0].equals("apps")) {
                body = app(path[1]);
            } else if (path.length == 3 && path[0].equals("apps") && path[2].equals("best")) {
                JsonObject app = findById(data.getAsJsonArray("apps"), path[1]);
                body = app == null ? null : page(app.getAsJsonObject("best"), query);
            } else if (path.length == 2 && path[0].equals("playlists")) {
                JsonObject playlist = findById(data.getAsJsonArray("playlists"), path[1]);
                body = playlist == null ? null : page(playlist, query);
            }
            status = body == null ? 404 : 200;
        }
        byte[] bytes = (body == null ? "{\"error\":" + status + "}" : body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The app record: its id and its playlists, without their tracks. */
    private JsonObject app(String id) {
        JsonObject app = findById(data.getAsJsonArray("apps"), id);
        if (app == null) {
            return null;
        }
        JsonArray playlists = new JsonArray();
        for (JsonElement playlistId : app.getAsJsonArray("playlist_ids")) {
            JsonObject playlist = findById(data.getAsJsonArray("playlists"), playlistId.getAsString()).deepCopy();
            playlist.remove("track_ids");
            playlists.add(playlist);
        }
        JsonObject record = new JsonObject();
        record.add("id", app.get("id"));
        record.add("playlists", playlists);
        return record;
    }

    /** A copy of the playlist with the tracks from offset, at most limit of them. */
    private JsonObject page(JsonObject playlist, Map<String, String> query) {
        int limit = Integer.parseInt(query.getOrDefault("limit", "10"));
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        JsonArray trackIds = playlist.getAsJsonArray("track_ids");
        JsonArray tracks = new JsonArray();
        for (int i = offset; i < trackIds.size() && i < offset + limit; i++) {
            tracks.add(findById(data.getAsJsonArray("tracks"), trackIds.get(i).getAsString()));
        }
        JsonObject page = playlist.deepCopy();
        page.remove("track_ids");
        page.add("tracks", tracks);
        return page;
    }

    private static JsonObject findById(JsonArray items, String id) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
