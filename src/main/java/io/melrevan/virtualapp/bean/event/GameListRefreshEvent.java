package io.melrevan.virtualapp.bean.event;

/**
 * The game lists should load again (the ranked lists listen for it).
 */
public class GameListRefreshEvent {
}
