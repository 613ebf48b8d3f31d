package backend;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: ad/localGamePlugin, the ad plugin the teenager home fetches for the local
 * games. Only an ad network offers one, and none stands behind this build, so the answer never
 * offers a plugin: it has no data.
 */
public class LocalGameAdPlugin {

    LocalGameAdPlugin(StandInServer server) {
        server.route(ServiceInterface.getLocalGameAdPlugin, call -> null);
    }
}
