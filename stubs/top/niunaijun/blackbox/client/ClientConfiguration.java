/*
 * Stand-in for the BlackBox virtual-app engine (not rebuilt): what the host app tells the engine
 * about itself when the engine is attached.
 */
package top.niunaijun.blackbox.client;

import android.os.Message;

public abstract class ClientConfiguration {

    public abstract String getHostPackageName();

    /** The host activity that a guest app's shortcut opens. */
    public abstract String getHostLaunchActivity();

    /** A message the engine passes on to the host. */
    public abstract void handleMessage(Message msg);
}
