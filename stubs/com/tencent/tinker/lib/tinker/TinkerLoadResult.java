/*
 * Stand-in for Tinker's TinkerLoadResult (Tinker is not served): what loading the patch gave, here
 * the loaded patch's package configuration (TINKER_ID, patchMessage, ...), empty when none is
 * loaded.
 */
package com.tencent.tinker.lib.tinker;

import java.util.Map;

public class TinkerLoadResult {
    private final Map<String, String> packageConfig;

    TinkerLoadResult(Map<String, String> packageConfig) {
        this.packageConfig = packageConfig;
    }

    /** The loaded patch's value for the name, or null. */
    public String getPackageConfigByName(String name) {
        return packageConfig.get(name);
    }
}
