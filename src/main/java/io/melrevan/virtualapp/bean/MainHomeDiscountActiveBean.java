package io.melrevan.virtualapp.bean;

/**
 * A game of the limited-time activity strip. The activity section sends plain game cards; the
 * strip reads the game's id and type under the names of the activity data.
 */
public class MainHomeDiscountActiveBean extends HomeGameCardBean {

    public int getGame_id() {
        return getGameId();
    }

    public int getGame_type() {
        return getGameType();
    }
}
