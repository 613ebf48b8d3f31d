package com.io.virtual.models;

/**
 * A game in the virtual engine, as the game lists show it.
 */
public class GameModel {
    protected String packageName;
    protected int userId;
    protected String name;
    /** When the game was added, as the clone records keep it. */
    public long time;
    /** Set while the game is being installed. */
    public boolean installing;
    /** Set once the install has finished. */
    public boolean installed;
    /** Whether the game's package is 64-bit: a 32-bit one on a 64-bit host runs through the helper. */
    public boolean is64Bit;

    public String getPackageName() {
        return packageName;
    }

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
