package io.melrevan.virtualapp.aidlserver.event;

/**
 * What the host asks of the 64-bit helper about one game: "LAUNCH" an installed game, "CLONE" a
 * game installed on the device, or "INSTALL" the game whose APK the host has put in its place.
 */
public class PluginEvent {
    public final String action;
    public final String packageName;

    public PluginEvent(String action, String packageName) {
        this.action = action;
        this.packageName = packageName;
    }
}
