package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * Written into a game's app dir in the virtual engine when its download completes: which game the
 * installed package came from, so that another game of the same package can be told apart.
 */
public class GamePackageInfo implements Serializable {
    private static final long serialVersionUID = 4391271637845061237L;

    private final int gameId;

    public GamePackageInfo(int gameId) {
        this.gameId = gameId;
    }

    public int getGameId() {
        return gameId;
    }
}
