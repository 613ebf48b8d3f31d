package io.melrevan.virtualapp.bean;

/**
 * A home card with several pictures of the game, or one wide one. Its pictures, orientation,
 * recommend title, description and tags are the card's own fields (HomeGameCardBean), so Gson
 * meets each JSON name once.
 */
public class MainHomeTodayMoreImageBean extends HomeGameCardBean {
}
