package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: each user's net disk. disk/udf records an uploaded app with its icon (a
 * multipart form), disk/ual lists the user's records, and no records is no data.
 */
public class NetDisk {
    private final Accounts accounts;
    private final Map<String, JsonArray> disks = new HashMap<>();
    private int nextFileId = 1;

    NetDisk(StandInServer server) {
        accounts = server.accounts;
        server.route(ServiceInterface.disk_udf, this::upload);
        server.route(ServiceInterface.disk_ual, this::list);
    }

    private Object upload(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonArray disk = diskOf(call);
        JsonObject record = new JsonObject();
        record.addProperty("file_id", nextFileId++);
        for (String name : new String[]{"app_name", "apk_name", "down_url", "file_md5"}) {
            record.addProperty(name, call.required(name));
        }
        for (String name : new String[]{"cpu_arch", "file_type"}) {
            record.addProperty(name, call.params.get(name));
        }
        String icon = call.files.get("app_img");
        record.addProperty("app_img_size", icon == null ? 0 : new File(icon).length());
        disk.add(record);
        return "success";
    }

    private Object list(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonArray disk = diskOf(call);
        if (disk.size() == 0) {
            return null;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", disk.size());
        answer.add("list", disk);
        return answer;
    }

    private JsonArray diskOf(StandInServer.Call call) throws StandInServer.ServiceError {
        return disks.computeIfAbsent(accounts.userOf(call).get("uid").getAsString(), uid -> new JsonArray());
    }
}
