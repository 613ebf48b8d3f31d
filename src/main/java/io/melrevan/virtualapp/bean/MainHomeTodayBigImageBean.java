package io.melrevan.virtualapp.bean;

/**
 * A today's-recommend card shown with one big picture of the game (the card's first picture,
 * else its banner).
 */
public class MainHomeTodayBigImageBean extends HomeGameCardBean {
}
