package io.melrevan.virtualapp.aidlserver;

import io.melrevan.virtualapp.aidlserver.event.PluginEvent;

/**
 * Hears the host's requests that reach the 64-bit helper through its {@link PluginBinder}; called
 * on the main thread.
 */
public interface PluginEventListener {

    void onEvent(PluginEvent event);
}
