package backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in backend: the app's update file, served as it is (not in the envelope) at files/NAME,
 * with its length, so that a download can tell its progress.
 */
public class AppUpdate {
    private final byte[] apk;

    AppUpdate(StandInServer server) {
        JsonObject update = server.seed.getAsJsonObject("app_update");
        apk = new byte[update.get("size").getAsInt()];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        server.route("files/" + update.get("file").getAsString(), call -> NanoHTTPD.newFixedLengthResponse(
                NanoHTTPD.Response.Status.OK, "application/vnd.android.package-archive", new ByteArrayInputStream(apk), apk.length));
    }

    /** The update file's content. */
    public byte[] apk() {
        return apk.clone();
    }
}
