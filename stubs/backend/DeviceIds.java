package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in backend: the device-id server. sys/cid registers a device; one device keeps one unique
 * id, and each registration renews its expiry. sys/ec keeps an event of a registered device.
 */
public class DeviceIds {
    private final long idTtlSeconds;
    /** Registered devices by app id and device id: the fields sent, the unique id and expiry. */
    private final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    private final List<Map<String, String>> events = new ArrayList<>();

    DeviceIds(StandInServer server) {
        idTtlSeconds = server.seed.getAsJsonObject("device").get("id_ttl_seconds").getAsLong();
        server.route("sys/cid", this::register);
        server.route("sys/ec", this::report);
    }

    /** The fields the device sent when it last registered, with its unique id and expiry. */
    public synchronized Map<String, String> device(String appId, String deviceId) {
        return devices.get(appId + "/" + deviceId);
    }

    public synchronized List<Map<String, String>> events() {
        return new ArrayList<>(events);
    }

    private synchronized Object register(StandInServer.Call call) throws StandInServer.ServiceError {
        String key = call.required("appid") + "/" + call.required("did");
        Map<String, String> device = new HashMap<>(call.params);
        Map<String, String> known = devices.get(key);
        device.put("bz_did", known == null ? UUID.randomUUID().toString().replace("-", "") : known.get("bz_did"));
        device.put("expire_time", String.valueOf(System.currentTimeMillis() / 1000 + idTtlSeconds));
        devices.put(key, device);
        return idOf(device);
    }

    private synchronized Object report(StandInServer.Call call) throws StandInServer.ServiceError {
        String appId = call.required("appid");
        String bzId = call.required("bz_did");
        call.required("event_type");
        for (Map<String, String> device : devices.values()) {
            if (appId.equals(device.get("appid")) && bzId.equals(device.get("bz_did"))) {
                events.add(new HashMap<>(call.params));
                return idOf(device);
            }
        }
        throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "unknown device");
    }

    private static Map<String, Object> idOf(Map<String, String> device) {
        Map<String, Object> id = new HashMap<>();
        id.put("bz_did", device.get("bz_did"));
        id.put("expire_time", Long.parseLong(device.get("expire_time")));
        return id;
    }
}
