package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: what the splash screen asks. ad/oa gives the splash-ad configuration of the
 * requested channel (seed.json's splash_ad, by channel, else its default); no ad network stands
 * behind the ids it names. user/delDeviceInfo asks for the device info kept of the requesting
 * device (its "did" header) to be deleted: the request is recorded.
 */
public class Splash {
    private final JsonObject splashAd;
    /** The devices ("did" headers) whose device info was asked to be deleted, oldest first. */
    private final List<String> deletedDevices = new ArrayList<>();

    Splash(StandInServer server) {
        splashAd = server.seed.getAsJsonObject("splash_ad");
        server.route(ServiceInterface.adOa, this::splashAd);
        server.route(ServiceInterface.delUserDeviceInfo, this::deleteDeviceInfo);
    }

    private Object splashAd(StandInServer.Call call) {
        String channel = call.params.get("channel");
        JsonObject byChannel = splashAd.getAsJsonObject("by_channel");
        JsonArray ads = channel != null && byChannel.has(channel)
                ? byChannel.getAsJsonArray(channel) : splashAd.getAsJsonArray("default");
        return ads.deepCopy();
    }

    private synchronized Object deleteDeviceInfo(StandInServer.Call call) throws StandInServer.ServiceError {
        String did = call.headers.get("did");
        if (did == null || did.isEmpty()) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "did is required");
        }
        deletedDevices.add(did);
        return new JsonObject();
    }
}
