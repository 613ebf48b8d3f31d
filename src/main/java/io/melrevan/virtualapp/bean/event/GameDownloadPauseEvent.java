package io.melrevan.virtualapp.bean.event;

/**
 * Asks the open game detail page to pause the game download its button is running.
 */
public class GameDownloadPauseEvent {
}
