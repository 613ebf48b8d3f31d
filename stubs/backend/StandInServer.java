package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the app's backend, which cannot be had: an HTTP server on 127.0.0.1 and a free port,
 * started in-process by the tests and the start. It keeps the seed data of seed.json and what the
 * app sends, and computes each answer from them and the request, in the envelope
 * {"code": 200, "msg": ..., "data": ...} that the app's callbacks read; any other code is a
 * service error.
 */
public class StandInServer extends NanoHTTPD {
    public static final int OK = 200;
    public static final int BAD_REQUEST = 400;
    public static final int NOT_FOUND = 404;

    private final JsonObject seed;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Registered devices by app id and device id; their unique ids and expiries. */
    private final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    private final List<Map<String, String>> events = new ArrayList<>();

    interface Endpoint {
        Object answer(Map<String, String> params) throws ServiceError;
    }

    static class ServiceError extends Exception {
        final int code;

        ServiceError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public StandInServer() {
        super("127.0.0.1", 0);
        seed = readSeed();
        endpoints.put("sys/cid", this::registerDevice);
        endpoints.put("sys/ec", this::reportEvent);
    }

    /** Starts a server on a free port. */
    public static StandInServer begin() throws IOException {
        StandInServer server = new StandInServer();
        server.start(SOCKET_READ_TIMEOUT, true);
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    /** The fields the device sent when it last registered, with its unique id and expiry. */
    public synchronized Map<String, String> device(String appId, String deviceId) {
        return devices.get(appId + "/" + deviceId);
    }

    public synchronized List<Map<String, String>> events() {
        return new ArrayList<>(events);
    }

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> params = new HashMap<>();
        try {
            session.parseBody(new HashMap<>());
        } catch (IOException | ResponseException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.getMessage());
        }
        for (Map.Entry<String, List<String>> entry : session.getParameters().entrySet()) {
            params.put(entry.getKey(), entry.getValue().isEmpty() ? "" : entry.getValue().get(0));
        }
        Endpoint endpoint = endpoints.get(session.getUri().replaceFirst("^/+", ""));
        if (endpoint == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        }
        JsonObject envelope = new JsonObject();
        try {
            Object data;
            synchronized (this) {
                data = endpoint.answer(params);
            }
            envelope.addProperty("code", OK);
            envelope.addProperty("msg", "ok");
            envelope.add("data", new Gson().toJsonTree(data));
        } catch (ServiceError e) {
            envelope.addProperty("code", e.code);
            envelope.addProperty("msg", e.getMessage());
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", envelope.toString());
    }

    // sys/cid: registers a device; one device keeps one unique id, and each registration renews its expiry.
    private Object registerDevice(Map<String, String> params) throws ServiceError {
        String appId = required(params, "appid");
        String deviceId = required(params, "did");
        String key = appId + "/" + deviceId;
        Map<String, String> device = new HashMap<>(params);
        Map<String, String> known = devices.get(key);
        device.put("bz_did", known == null ? UUID.randomUUID().toString().replace("-", "") : known.get("bz_did"));
        long ttl = seed.getAsJsonObject("device").get("id_ttl_seconds").getAsLong();
        device.put("expire_time", String.valueOf(System.currentTimeMillis() / 1000 + ttl));
        devices.put(key, device);
        return idOf(device);
    }

    // sys/ec: keeps an event of a registered device.
    private Object reportEvent(Map<String, String> params) throws ServiceError {
        String appId = required(params, "appid");
        String bzId = required(params, "bz_did");
        required(params, "event_type");
        for (Map<String, String> device : devices.values()) {
            if (appId.equals(device.get("appid")) && bzId.equals(device.get("bz_did"))) {
                events.add(new HashMap<>(params));
                return idOf(device);
            }
        }
        throw new ServiceError(NOT_FOUND, "unknown device");
    }

    private static Map<String, Object> idOf(Map<String, String> device) {
        Map<String, Object> id = new HashMap<>();
        id.put("bz_did", device.get("bz_did"));
        id.put("expire_time", Long.parseLong(device.get("expire_time")));
        return id;
    }

    private static String required(Map<String, String> params, String name) throws ServiceError {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new ServiceError(BAD_REQUEST, name + " is required");
        }
        return value;
    }

    private static JsonObject readSeed() {
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            return json.getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed.json unreadable", e);
        }
    }
}
