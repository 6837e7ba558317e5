/*
 * Runs one loopback HTTP server on a free port, created once and shared by the whole run. Its
 * single handler reads and, when gzip-encoded, unpacks each body, then serves the request while
 * holding the server's lock, so the test's registration calls and request handling never
 * interleave. Token grants go to token(), which stores an access token with its expiry and scope,
 * plus a refresh token that a later grant spends once. Other calls are logged first and then
 * checked against the bearer token's scope. The shared instance keeps keys, bikes, tokens and
 * received records until reset() clears them.
 */
package meltavelcloud;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the Meltavel backend (Backend.Live): a small local HTTP server on this machine that
 * does the work of the calls the SDK makes. POST auth/token issues and refreshes tokens (client
 * credentials: a registered API key and a "bike:ID:SERIAL" scope; refresh_token: a refresh token it
 * issued), GET bikes/ID answers the registered bike (404 for an unknown one), GET bikes/ID/firmwares
 * compares the drive unit's version with the latest registered one, GET diagnostics gives the
 * registered error texts, POST telemetry takes the (gzip) JSON records. The bike and telemetry calls
 * need a live access token. A test registers the data and points the SDK at url() through a
 * Backend value.
 */
public final class MeltavelBackendServer {

    private static MeltavelBackendServer shared;

    /** One server for the whole run, as the SDK keeps the backend URL it first read. */
    public static synchronized MeltavelBackendServer shared() {
        if (shared == null) shared = new MeltavelBackendServer();
        return shared;
    }

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer server;
    private final Set<String> apiKeys = new LinkedHashSet<>();
    private final Map<String, ObjectNode> bikes = new LinkedHashMap<>();
    private final Map<String, String> latestDriveUnitFirmware = new LinkedHashMap<>();
    private final Map<String, Map<String, String[]>> errorTexts = new LinkedHashMap<>();
    /** access token -> {expiry millis, scope}; refresh token -> scope. */
    private final Map<String, Object[]> accessTokens = new LinkedHashMap<>();
    private final Map<String, String> refreshTokens = new LinkedHashMap<>();
    private final List<JsonNode> telemetry = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private long tokenLifetimeSeconds = 3600;
    private int telemetryStatus = 200;

    private MeltavelBackendServer() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/api/v1/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/";
    }

    /** Forgets everything registered, issued and received. */
    public synchronized void reset() {
        apiKeys.clear();
        bikes.clear();
        latestDriveUnitFirmware.clear();
        errorTexts.clear();
        accessTokens.clear();
        refreshTokens.clear();
        telemetry.clear();
        requests.clear();
        tokenLifetimeSeconds = 3600;
        telemetryStatus = 200;
    }

    public synchronized void addApiKey(String apiKey) { apiKeys.add(apiKey); }

    public synchronized void setTokenLifetimeSeconds(long seconds) { tokenLifetimeSeconds = seconds; }

    /** The HTTP status POST telemetry answers with (200 takes the records). */
    public synchronized void setTelemetryStatus(int status) { telemetryStatus = status; }

    public synchronized void addBike(String bikeId, String frameNumber, String model, String brand,
                                     String driveUnitSerial, String driveUnitFirmware, List<Integer> supportLevels,
                                     int maxThrustFactor) {
        ObjectNode bike = mapper.createObjectNode();
        bike.put("bikeId", bikeId);
        bike.put("productionDate", "2024-03-01");
        bike.put("frameNumber", frameNumber);
        bike.put("oemName", brand + " OEM");
        bike.putObject("model").put("name", model).putNull("imageUrl");
        bike.putObject("brand").put("name", brand).putNull("imageUrl");
        ObjectNode driveUnit = bike.putObject("components").putObject("driveUnit");
        driveUnit.put("serialNumber", driveUnitSerial);
        driveUnit.put("firmwareVersion", driveUnitFirmware);
        ObjectNode factory = bike.putObject("factorySettings").putObject("driveUnit");
        ArrayNode levels = factory.putArray("supportLevel");
        supportLevels.forEach(levels::add);
        factory.put("maxThrustFactor", maxThrustFactor);
        bikes.put(bikeId, bike);
    }

    public synchronized void setLatestDriveUnitFirmware(String bikeId, String version) {
        latestDriveUnitFirmware.put(bikeId, version);
    }

    public synchronized void addErrorText(String locale, String errorCode, String title, String description) {
        errorTexts.computeIfAbsent(locale, l -> new LinkedHashMap<>()).put(errorCode, new String[]{title, description});
    }

    /** The telemetry records received so far, in order. */
    public synchronized List<JsonNode> telemetry() { return new ArrayList<>(telemetry); }

    /** "METHOD path" of every call so far, in order (the form's grant_type added for auth/token). */
    public synchronized List<String> requests() { return Collections.unmodifiableList(new ArrayList<>(requests)); }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/api/v1/".length());
            byte[] body = readBody(exchange);
            synchronized (this) {
                String[] parts = path.split("/");
                if (path.equals("auth/token") && exchange.getRequestMethod().equals("POST")) {
                    token(exchange, parseForm(new String(body, StandardCharsets.UTF_8)));
                    return;
                }
                requests.add(exchange.getRequestMethod() + " " + path);
                String scope = authorizedScope(exchange);
                if (path.equals("diagnostics")) {
                    send(exchange, 200, diagnostics());
                } else if (scope == null) {
                    send(exchange, 401, "{\"error\":\"invalid_token\"}");
                } else if (path.equals("telemetry") && exchange.getRequestMethod().equals("POST")) {
                    if (telemetryStatus == 200) {
                        mapper.readTree(body).get("records").forEach(telemetry::add);
                    }
                    send(exchange, telemetryStatus, "{}");
                } else if (parts.length == 2 && parts[0].equals("bikes")) {
                    ObjectNode bike = bikes.get(parts[1]);
                    if (bike == null || !scope.contains(parts[1])) send(exchange, 404, "{\"error\":\"not_found\"}");
                    else send(exchange, 200, mapper.writeValueAsString(bike));
                } else if (parts.length == 3 && parts[0].equals("bikes") && parts[2].equals("firmwares")) {
                    String latest = latestDriveUnitFirmware.get(parts[1]);
                    if (latest == null) {
                        send(exchange, 404, "{\"error\":\"not_found\"}");
                    } else {
                        String installed = parseForm(exchange.getRequestURI().getRawQuery()).get("driveUnit");
                        ObjectNode answer = mapper.createObjectNode();
                        answer.putObject("driveUnit").put("firmwareVersion", latest)
                                .put("firmwareUpdateAvailable", !latest.equals(installed));
                        send(exchange, 200, mapper.writeValueAsString(answer));
                    }
                } else {
                    send(exchange, 404, "{\"error\":\"not_found\"}");
                }
            }
        } finally {
            exchange.close();
        }
    }

    private void token(HttpExchange exchange, Map<String, String> form) throws IOException {
        String grant = form.get("grant_type");
        requests.add("POST auth/token " + grant);
        String scope;
        if ("client_credentials".equals(grant)) {
            scope = form.get("scope");
            if (!apiKeys.contains(form.get("client_secret")) || scope == null || !scope.startsWith("bike:")
                    || !bikes.containsKey(scope.substring(5).split(":")[0])) {
                send(exchange, 401, "{\"error\":\"invalid_client\"}");
                return;
            }
        } else if ("refresh_token".equals(grant)) {
            scope = refreshTokens.remove(form.get("refresh_token"));
            if (scope == null) {
                send(exchange, 400, "{\"error\":\"invalid_grant\"}");
                return;
            }
        } else {
            send(exchange, 400, "{\"error\":\"unsupported_grant_type\"}");
            return;
        }
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new Object[]{System.currentTimeMillis() + 1000 * tokenLifetimeSeconds, scope});
        refreshTokens.put(refresh, scope);
        ObjectNode answer = mapper.createObjectNode();
        answer.put("access_token", access);
        answer.put("token_type", "Bearer");
        answer.put("expires_in", tokenLifetimeSeconds);
        answer.put("refresh_token", refresh);
        answer.put("scope", scope);
        send(exchange, 200, mapper.writeValueAsString(answer));
    }

    /** The scope of the request's bearer token, or null when it has none that is live. */
    private String authorizedScope(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Authorization", List.of())) {
            if (!header.startsWith("Bearer ")) continue;
            Object[] token = accessTokens.get(header.substring(7));
            if (token != null && (Long) token[0] > System.currentTimeMillis()) return (String) token[1];
        }
        return null;
    }

    private String diagnostics() throws IOException {
        ObjectNode answer = mapper.createObjectNode();
        ArrayNode locales = answer.putArray("locales");
        errorTexts.forEach((locale, texts) -> {
            ObjectNode entry = locales.addObject();
            entry.put("locale", locale);
            ArrayNode errors = entry.putArray("errors");
            texts.forEach((code, text) -> errors.addObject().put("title", text[0]).put("description", text[1]).put("errorCode", code));
        });
        return mapper.writeValueAsString(answer);
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        byte[] raw;
        try (InputStream in = exchange.getRequestBody()) {
            raw = in.readAllBytes();
        }
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(raw))) {
                return in.readAllBytes();
            }
        }
        return raw;
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return form;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
