/*
 * Stand-in for the cloud-game streaming engine (not rebuilt): how a game is started.
 */
package com.zjrx.jyengine;

public class JyConfig {
    public enum START_GAME_MODE {
        GAME_MODE_NORMAL
    }
}
