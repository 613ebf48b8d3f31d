package io.melrevan.virtualapp.bean;

/**
 * A home card shown as a video row: the card's video (video_url) over its banner picture, with
 * the game's icon, name, tags and start button. Its fields are the card's own
 * (HomeGameCardBean); the class tells the list which row shows it.
 */
public class MainHomeTodayVideoBean extends HomeGameCardBean {
}
