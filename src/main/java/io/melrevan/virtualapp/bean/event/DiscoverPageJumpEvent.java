package io.melrevan.virtualapp.bean.event;

/**
 * Asks the discover page to show the section with this id (the main screen is switched to it by a
 * MainTabJumpEvent posted with it).
 */
public class DiscoverPageJumpEvent {
    private final int id;

    public DiscoverPageJumpEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
