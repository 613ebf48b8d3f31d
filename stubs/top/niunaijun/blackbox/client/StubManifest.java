/*
 * Stand-in for the BlackBox virtual-app engine (not rebuilt): the engine's own stub package, never
 * offered as an app to install.
 */
package top.niunaijun.blackbox.client;

public class StubManifest {
    public static final String PACKAGE_NAME = "top.niunaijun.blackbox";
}
