/*
 * Serves the studio list built from the numbered JSON files, each studio's file, any data file by
 * its last path segment, and subscription posts. A subscription post drops the posted oldtoken
 * from the studio's in-memory set and adds the posted token. Tests read that set directly.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the studio's server, listening on this machine only. Each studio is a file ID.json
 * in the data folder (the JSON that ConsultantData reads); any other path serves the data file its
 * last segment names, such as a studio's RSS feed. Subscriptions are kept in memory.
 */
public class StudioServer {

    private static final Pattern API = Pattern.compile("/mystudio/api/commercialisti(/(\\d+)(/subscription)?)?");

    /** The push tokens subscribed to each studio. */
    public final Map<Integer, Set<String>> subscriptions = new HashMap<>();

    private final File mData;
    private final HttpServer mServer;
    private final Gson mGson = new Gson();

    public StudioServer(int port, File data) throws IOException {
        mData = data;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Arguments: the port (8080, as the app's base URL setting) and the data folder. */
    public static void main(String[] args) throws IOException {
        new StudioServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File(args.length > 1 ? args[1] : "stubs/server/data"));
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher api = API.matcher(path);
        boolean isApi = api.matches();
        File file = new File(mData, isApi ? api.group(2) + ".json" : path.substring(path.lastIndexOf('/') + 1));
        String reply = "";
        if (isApi && api.group(2) == null) {
            List<Object> list = new ArrayList<>();
            for (File studio : mData.listFiles((dir, name) -> name.matches("\\d+\\.json")))
                list.add(Map.of("name", mGson.fromJson(read(studio), JsonObject.class).get("name").getAsString(),
                        "id", Integer.valueOf(studio.getName().replace(".json", ""))));
            reply = mGson.toJson(list);
        } else if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        } else if (!isApi || api.group(3) == null) {
            reply = read(file);
        } else {
            Map<String, String> form = new HashMap<>();
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] pair = field.split("=", 2);
                form.put(pair[0], URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
            }
            Set<String> tokens = subscriptions.computeIfAbsent(Integer.valueOf(api.group(2)), id -> new HashSet<>());
            tokens.remove(form.get("oldtoken"));
            tokens.add(form.get("token"));
            reply = mGson.toJson(Map.of("token", form.get("token")));
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

}
