package com.io.virtual.models;

/**
 * A game installed in the virtual engine.
 */
public class GameModel {
    private String packageName;
    /** When the game was added, as the clone records keep it. */
    public long time;

    public String getPackageName() {
        return packageName;
    }
}
