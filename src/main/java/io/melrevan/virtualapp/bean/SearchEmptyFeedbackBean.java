package io.melrevan.virtualapp.bean;

/**
 * The row under search results that asks for the game the user did not find; filter is the
 * search's (0 all games, 2 cloud games).
 */
public class SearchEmptyFeedbackBean {
    private final int filter;

    public SearchEmptyFeedbackBean(int filter) {
        this.filter = filter;
    }

    public int getFilter() {
        return filter;
    }
}
