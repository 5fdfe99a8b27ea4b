/*
 * Stand-in for the app's nest server (loads from www.nestdata.example, inserts to
 * www.nestserver.example), which can't be had here. A small working HTTP server on this machine's
 * loopback: it keeps characters, rotations, locations, nests and votes, starts from seed.tsv
 * beside it, and answers each v2*.php request from what it holds, in one line. The app reaches it
 * as the JVM's HTTP proxy (http.proxyHost, http.proxyPort), so the app's URLs stay as they are.
 */
package nestserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NestServer {

    public static final Path SEED = Paths.get("stubs/server/nestserver/seed.tsv");

    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private final HttpServer server;

    public NestServer(Path seed) throws IOException {
        List<String> fields = null;
        List<Map<String, String>> table = null;
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[")) {
                table = table(line.substring(1, line.length() - 1));
                fields = null;
            } else if (fields == null) {
                fields = Arrays.asList(line.split("\t"));
            } else {
                String[] values = line.split("\t", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < fields.size(); i++) {
                    row.put(fields.get(i), values[i]);
                }
                table.add(row);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Sends this JVM's HTTP requests to this server, as their proxy. */
    public void becomeHttpProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        server.stop(0);
    }

    private List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        int status = 200;
        String body;
        try {
            body = answer(path.substring(path.lastIndexOf('/') + 1), params);
            if (body == null) {
                status = 404;
                body = "no such page: " + path;
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            body = e.getMessage();
        }
        byte[] bytes = (body + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(String page, Map<String, String> params) {
        List<Map<String, String>> rows = new ArrayList<>();
        switch (page) {
            case "v2LoadCharacters.php": {
                int maxCharacterId = Integer.parseInt(param(params, "maxCharacterId"));
                for (Map<String, String> character : table("characters")) {
                    if (Integer.parseInt(character.get("characterId")) <= maxCharacterId) {
                        rows.add(character);
                    }
                }
                return queryResult(rows);
            }
            case "v2LoadRotations.php":
                rows.addAll(table("rotations"));
                rows.sort(Comparator.comparing((Map<String, String> rotation) -> rotation.get("beginTs")).reversed());
                return queryResult(rows);
            case "v2LoadLocations.php":
                return queryResult(table("locations"));
            case "v2LoadNests.php": {
                int maxCharacterId = Integer.parseInt(param(params, "maxCharacterId"));
                for (Map<String, String> nest : table("nests")) {
                    if (Integer.parseInt(nest.get("characterId")) <= maxCharacterId) {
                        Map<String, String> row = new LinkedHashMap<>(location(nest.get("locationId")));
                        row.put("characterId", nest.get("characterId"));
                        row.put("voteCount", String.valueOf(voteCount(nest.get("locationId"), nest.get("characterId"))));
                        rows.add(row);
                    }
                }
                return queryResult(rows);
            }
            case "v2LoadVotesForUser.php": {
                String userId = param(params, "userId");
                for (Map<String, String> vote : table("votes")) {
                    if (vote.get("userId").equals(userId)) {
                        rows.add(vote);
                    }
                }
                return queryResult(rows);
            }
            case "v2InsertLocation.php":
                return insertLocation(param(params, "locationName"), param(params, "locationResume"), null, null);
            case "v2InsertNest.php":
                return insertNest(param(params, "locationId"), param(params, "characterId"));
            case "v2InsertNestOnNewLocation.php": {
                String characterId = number(param(params, "characterId"));
                String locationId = insertLocation(param(params, "locationName"), param(params, "locationResume"),
                        param(params, "latitude"), param(params, "longitude"));
                return insertNest(locationId, characterId);
            }
            case "v2InsertVote.php":
                return insertVote(param(params, "userId"), number(param(params, "locationId")),
                        number(param(params, "characterId")), number(param(params, "isPositive")));
            default:
                return null;
        }
    }

    private static String param(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null) {
            throw new IllegalArgumentException("missing parameter: " + name);
        }
        return value;
    }

    /** The number's canonical text; a text that is no integer is refused. */
    private static String number(String text) {
        return String.valueOf(Integer.parseInt(text));
    }

    private Map<String, String> location(String locationId) {
        for (Map<String, String> location : table("locations")) {
            if (location.get("locationId").equals(locationId)) {
                return location;
            }
        }
        return null;
    }

    private int voteCount(String locationId, String characterId) {
        int count = 0;
        for (Map<String, String> vote : table("votes")) {
            if (vote.get("locationId").equals(locationId) && vote.get("characterId").equals(characterId)
                    && vote.get("isPositive").equals("1")) {
                count++;
            }
        }
        return count;
    }

    /** Adds a location and answers its id; the coordinates may be unknown (null). */
    private String insertLocation(String title, String resume, String latitude, String longitude) {
        if (latitude != null) {
            Double.parseDouble(latitude);
            Double.parseDouble(longitude);
        }
        int locationId = 0;
        for (Map<String, String> location : table("locations")) {
            locationId = Math.max(locationId, Integer.parseInt(location.get("locationId")));
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("locationId", String.valueOf(locationId + 1));
        row.put("locationTitle", title);
        row.put("locationResume", resume);
        row.put("latitude", latitude);
        row.put("longitude", longitude);
        table("locations").add(row);
        return row.get("locationId");
    }

    /** Adds the character to the location's nest, once. */
    private String insertNest(String locationId, String characterId) {
        locationId = number(locationId);
        characterId = number(characterId);
        if (location(locationId) == null) {
            throw new IllegalArgumentException("no such location: " + locationId);
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("locationId", locationId);
        row.put("characterId", characterId);
        if (!table("nests").contains(row)) {
            table("nests").add(row);
        }
        return "OK";
    }

    /** A user has one vote per character of a nest: a new vote replaces the earlier one. */
    private String insertVote(String userId, String locationId, String characterId, String isPositive) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("userId", userId);
        row.put("locationId", locationId);
        row.put("characterId", characterId);
        row.put("isPositive", isPositive);
        table("votes").removeIf(vote -> vote.get("userId").equals(userId) && vote.get("locationId").equals(locationId)
                && vote.get("characterId").equals(characterId));
        table("votes").add(row);
        return "OK";
    }

    private static String queryResult(List<Map<String, String>> rows) {
        StringBuilder json = new StringBuilder("{\"query_result\":[");
        for (int i = 0; i < rows.size(); i++) {
            json.append(i == 0 ? "{" : ",{");
            int field = 0;
            for (Map.Entry<String, String> entry : rows.get(i).entrySet()) {
                json.append(field++ == 0 ? "" : ",").append(quote(entry.getKey())).append(':')
                        .append(entry.getValue() == null ? "null" : quote(entry.getValue()));
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }

    /** A JSON string, in ASCII whatever the reader's charset. */
    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }
}
