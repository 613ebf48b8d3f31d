/*
 * Stand-in for the BlackBox virtual-app engine's UI listener (the engine is not rebuilt): what the
 * host hears of the guest apps. BlackBoxCore.addlistener registers one; the engine stand-in tells
 * it when a guest app opens. The default does nothing.
 */
package top.niunaijun.blackbox.swaidl;

public class UIListener {

    /** A guest app has opened. */
    public void onAppOpen(String packageName) {
    }

    /** A guest game has quit. */
    public void exitGameSuccess(String packageName) {
    }

    /** The in-game plugin of a guest app was opened or closed. */
    public void pluginOpenOrClose(String packageName, boolean isOpen) {
    }
}
