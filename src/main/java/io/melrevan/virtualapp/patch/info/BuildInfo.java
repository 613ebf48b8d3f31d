package io.melrevan.virtualapp.patch.info;

/**
 * This build's patch information, as Tinker's build step records it: its Tinker id (the manifest's
 * TINKER_ID meta-data carries the same) and message. This build is a base build; no patch is ever
 * made from or loaded into it.
 */
public class BuildInfo {
    public static final String TINKER_ID = "2.4.6-base";
    public static final String MESSAGE = "base build 2.4.6";
}
