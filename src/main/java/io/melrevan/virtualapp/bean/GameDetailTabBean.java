package io.melrevan.virtualapp.bean;

/**
 * Where a tab of the game detail page stands: its key ("info", "save", "gift" …) and its position.
 */
public class GameDetailTabBean {
    private String key;
    private int position;

    public String getKey() {
        return key;
    }

    public int getPosition() {
        return position;
    }
}
