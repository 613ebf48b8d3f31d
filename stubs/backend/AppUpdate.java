package backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;

import fi.iki.elonen.NanoHTTPD;
import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: the app's newest version (seed.json's app_update: version code and name, the
 * update text, the force flag) with the address of its update file, which is served as it is (not
 * in the envelope) at files/NAME, with its length, so that a download can tell its progress. A
 * test or a run may publish a newer version, as a server does.
 */
public class AppUpdate {
    private final byte[] apk;
    private final JsonObject newest;

    AppUpdate(StandInServer server) {
        JsonObject update = server.seed.getAsJsonObject("app_update");
        apk = new byte[update.get("size").getAsInt()];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        String file = update.get("file").getAsString();
        server.route("files/" + file, call -> NanoHTTPD.newFixedLengthResponse(
                NanoHTTPD.Response.Status.OK, "application/vnd.android.package-archive", new ByteArrayInputStream(apk), apk.length));
        newest = new JsonObject();
        for (String field : new String[]{"version_code", "version_name", "update_info", "force"}) {
            newest.add(field, update.get(field));
        }
        server.route(ServiceInterface.appUpdate, call -> {
            JsonObject answer = newest.deepCopy();
            answer.addProperty("url", server.baseUrl() + "files/" + file);
            return answer;
        });
    }

    /** Publishes a newer version of the app, served from the same update file. */
    public void publish(int versionCode, String versionName, String updateInfo, int force) {
        newest.addProperty("version_code", versionCode);
        newest.addProperty("version_name", versionName);
        newest.addProperty("update_info", updateInfo);
        newest.addProperty("force", force);
    }

    /** The update file's content. */
    public byte[] apk() {
        return apk.clone();
    }
}
