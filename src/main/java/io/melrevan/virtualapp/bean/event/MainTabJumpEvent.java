package io.melrevan.virtualapp.bean.event;

/**
 * Asks the main screen (and the pages that follow it) to show one of its tabs: page is the tab's
 * code, secondPage a sub-page inside it, and name and id what to select there (a category).
 */
public class MainTabJumpEvent {
    private final int page;
    private int secondPage;
    private String name;
    private int id;

    public MainTabJumpEvent(int page) {
        this.page = page;
    }

    public MainTabJumpEvent(int page, int secondPage) {
        this.page = page;
        this.secondPage = secondPage;
    }

    public MainTabJumpEvent(int page, String name, int id) {
        this.page = page;
        this.name = name;
        this.id = id;
    }

    public int getPage() {
        return page;
    }

    public int getSecondPage() {
        return secondPage;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
