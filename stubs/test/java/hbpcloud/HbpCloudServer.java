package hbpcloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the HBP cloud API (the server behind velvotec's BikeApi, BikeSpecApi, FirmwareApi,
 * IlockApi and UserKeyApi, and the host of the firmware files). A small local HTTP server on this
 * machine: a test registers bikes, bike specs, firmware releases and files, and the server answers
 * the SDK's calls from that store. User keys are made here (random key and iv) and kept until
 * revoked. The SDK is pointed at it through its cloudApiBaseUrl setting.
 */
public final class HbpCloudServer implements AutoCloseable {

    /** One firmware release of a part, found by the part's mid. */
    public static final class Release {
        final int id;
        final String version;
        final String releaseNote;
        final String stage;
        final String target;
        final String updatedAt;
        final Map<String, String> files = new LinkedHashMap<>();

        Release(int id, String version, String releaseNote, String stage, String target, String updatedAt) {
            this.id = id;
            this.version = version;
            this.releaseNote = releaseNote;
            this.stage = stage;
            this.target = target;
            this.updatedAt = updatedAt;
        }
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String[]> bikes = new LinkedHashMap<>();
    private final Map<String, Map<String, List<int[]>>> specParameters = new LinkedHashMap<>();
    private final Map<String, List<Release>> releasesByMid = new LinkedHashMap<>();
    private final Map<Integer, Release> releasesById = new LinkedHashMap<>();
    private final Map<String, byte[]> fileBodies = new LinkedHashMap<>();
    private final Map<String, String[]> userKeys = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private Function<byte[], String> instructionData = HbpCloudServer::hex;
    private String requiredToken;
    private int nextReleaseId = 1;
    private int nextKeyId = 1;

    public HbpCloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to give the SDK's cloudApiBaseUrl setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Requests received so far, as "METHOD path?query". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Only requests whose Authorization header equals this token are served; null serves all. */
    public synchronized void requireToken(String token) {
        requiredToken = token;
    }

    /** How the HAP instruction data of a new user key is made from key and iv (16 + 16 bytes). */
    public synchronized void instructionData(Function<byte[], String> encoder) {
        instructionData = encoder;
    }

    public synchronized void addBike(String bikeId, String frameNumber, String specName, String specId) {
        bikes.put(bikeId, new String[]{frameNumber, specName, specId});
    }

    /** Adds one default parameter (address, value, length) of a part type ("controller", ...) to a spec. */
    public synchronized void addDefaultParameter(String specId, String partType, int address, int value, int length) {
        specParameters.computeIfAbsent(specId, k -> new LinkedHashMap<>())
                .computeIfAbsent(partType, k -> new ArrayList<>())
                .add(new int[]{address, value, length});
    }

    /** Adds a release for a part's mid and returns its id. */
    public synchronized int addRelease(String mid, String version, String releaseNote, String stage, String target, String updatedAt) {
        Release release = new Release(nextReleaseId++, version, releaseNote, stage, target, updatedAt);
        releasesByMid.computeIfAbsent(mid, k -> new ArrayList<>()).add(release);
        releasesById.put(release.id, release);
        return release.id;
    }

    /** Adds a file of the given type to a release; it is served under /files/{release}/{name}. */
    public synchronized String addFile(int releaseId, String type, String name, byte[] body) {
        String path = "/files/" + releaseId + "/" + name;
        releasesById.get(releaseId).files.put(type, path);
        fileBodies.put(path, body.clone());
        return baseUrl() + path;
    }

    /** The user keys issued and not revoked: id to {mid, key hex, iv hex}. */
    public synchronized Map<String, String[]> userKeys() {
        return new LinkedHashMap<>(userKeys);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod().toUpperCase();
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            Map<String, String> query = query(uri.getRawQuery());
            byte[] body;
            int status;
            synchronized (this) {
                requests.add(method + " " + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
                String token = exchange.getRequestHeaders().getFirst("Authorization");
                if (requiredToken != null && !requiredToken.equals(token)) {
                    reply(exchange, 401, "{\"error\":\"unauthorized\"}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                byte[] file = fileBodies.get(path);
                if (file != null && method.equals("GET")) {
                    exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
                    reply(exchange, 200, file);
                    return;
                }
                String json = route(method, path, query);
                status = json == null ? 404 : 200;
                body = (json == null ? "{\"error\":\"not found\"}" : json).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            reply(exchange, status, body);
        } catch (RuntimeException e) {
            reply(exchange, 500, ("{\"error\":" + quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private String route(String method, String path, Map<String, String> query) {
        String[] seg = path.replaceAll("^/+|/+$", "").split("/");
        if (method.equals("GET") && seg.length == 2 && seg[0].equals("bike")) {
            String[] bike = bikes.get(seg[1]);
            if (bike == null) return null;
            return "{\"result\":{\"id\":" + quote(seg[1]) + ",\"vin\":" + quote(bike[0])
                    + ",\"bike_spec_name\":" + quote(bike[1]) + ",\"bike_spec_id\":" + quote(bike[2]) + "}}";
        }
        if (method.equals("GET") && seg.length == 3 && seg[0].equals("bike_spec") && seg[2].equals("default_parameter")) {
            Map<String, List<int[]>> parts = specParameters.get(seg[1]);
            if (parts == null) return null;
            StringBuilder sb = new StringBuilder("{\"result\":[");
            boolean firstPart = true;
            for (Map.Entry<String, List<int[]>> part : parts.entrySet()) {
                if (!firstPart) sb.append(',');
                firstPart = false;
                sb.append("{\"part_type\":").append(quote(part.getKey())).append(",\"parameters\":[");
                for (int i = 0; i < part.getValue().size(); i++) {
                    int[] p = part.getValue().get(i);
                    if (i > 0) sb.append(',');
                    sb.append("{\"address\":").append(p[0]).append(",\"value\":").append(p[1])
                            .append(",\"length\":").append(p[2]).append('}');
                }
                sb.append("]}");
            }
            return sb.append("]}").toString();
        }
        if (method.equals("GET") && seg.length == 1 && seg[0].equals("firmware")) {
            List<Release> releases = releasesByMid.getOrDefault(query.get("mid"), new ArrayList<>());
            StringBuilder sb = new StringBuilder("{\"result\":[");
            for (int i = 0; i < releases.size(); i++) {
                Release r = releases.get(i);
                if (i > 0) sb.append(',');
                sb.append("{\"id\":").append(r.id).append(",\"fw_ver\":").append(quote(r.version))
                        .append(",\"release_note\":").append(r.releaseNote == null ? "null" : quote(r.releaseNote))
                        .append(",\"releases\":[{\"stage\":").append(quote(r.stage)).append(",\"target\":")
                        .append(quote(r.target)).append(",\"updated_at\":").append(quote(r.updatedAt)).append("}]}");
            }
            return sb.append("]}").toString();
        }
        if (method.equals("GET") && seg.length == 3 && seg[0].equals("firmware") && seg[2].equals("files")) {
            Release r = releasesById.get(Integer.valueOf(seg[1]));
            if (r == null) return null;
            StringBuilder sb = new StringBuilder("{\"result\":[");
            boolean first = true;
            for (Map.Entry<String, String> f : r.files.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                sb.append("{\"type\":").append(quote(f.getKey())).append(",\"url\":").append(quote(baseUrl() + f.getValue())).append('}');
            }
            return sb.append("]}").toString();
        }
        if (method.equals("POST") && seg.length == 3 && seg[0].equals("ilock") && seg[2].equals("user_key")) {
            String[] key = issueKey(seg[1]);
            return "{\"result\":{\"id\":" + quote(key[0]) + ",\"mid\":" + quote(seg[1]) + ",\"key\":" + quote(key[1])
                    + ",\"iv\":" + quote(key[2]) + ",\"hap_instruction_data\":" + quote(key[3])
                    + ",\"created_at\":" + quote(key[4]) + ",\"will_expired_at\":" + quote(key[5]) + "}}";
        }
        if (method.equals("POST") && seg.length == 2 && seg[0].equals("hap_instruction") && seg[1].equals("get_user_key_id")) {
            String mid = query.getOrDefault("mid", "");
            String[] key = issueKey(mid);
            return instruction("get_user_key_id", mid, key[3], key[0]);
        }
        if (method.equals("POST") && seg.length == 2 && seg[0].equals("hap_instruction") && seg[1].equals("revoke_user_key")) {
            String id = query.get("user_key_id");
            String[] key = id == null ? null : userKeys.remove(id);
            if (key == null) return null;
            return instruction("revoke_user_key", query.getOrDefault("mid", key[0]), instructionData.apply(unhex(key[1] + key[2])), id);
        }
        return null;
    }

    private String[] issueKey(String mid) {
        byte[] keyAndIv = new byte[32];
        random.nextBytes(keyAndIv);
        String id = String.valueOf(nextKeyId++);
        String keyHex = hex(java.util.Arrays.copyOfRange(keyAndIv, 0, 16));
        String ivHex = hex(java.util.Arrays.copyOfRange(keyAndIv, 16, 32));
        userKeys.put(id, new String[]{mid, keyHex, ivHex});
        long now = System.currentTimeMillis();
        return new String[]{id, keyHex, ivHex, instructionData.apply(keyAndIv),
                java.time.Instant.ofEpochMilli(now).toString(),
                java.time.Instant.ofEpochMilli(now + 24L * 3600 * 1000).toString()};
    }

    private static String instruction(String name, String mid, String data, String keyId) {
        return "{\"result\":{\"name\":" + quote(name) + ",\"mid\":" + quote(mid) + ",\"hap_instruction_data\":"
                + quote(data) + ",\"user_key_id\":" + quote(keyId) + "}}";
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    private static byte[] unhex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return out;
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c)); else sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
