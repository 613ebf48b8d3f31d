package io.melrevan.virtualapp.patch.info;

/**
 * The base build that patches of this build would apply to: for a base build, the build itself.
 */
public class BaseBuildInfo {
    public static final String BASE_TINKER_ID = BuildInfo.TINKER_ID;
    public static final String MESSAGE = BuildInfo.MESSAGE;
}
