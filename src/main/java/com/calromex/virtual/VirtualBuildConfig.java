package com.calromex.virtual;

/**
 * Build flags of the virtual-app module. This is a release build.
 */
public final class VirtualBuildConfig {
    public static final boolean DEBUG = false;

    private VirtualBuildConfig() {
    }
}
