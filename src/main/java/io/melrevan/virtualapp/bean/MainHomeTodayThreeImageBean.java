package io.melrevan.virtualapp.bean;

/**
 * A today's-recommend card with one to three pictures of the game side by side.
 */
public class MainHomeTodayThreeImageBean extends HomeGameCardBean {
}
