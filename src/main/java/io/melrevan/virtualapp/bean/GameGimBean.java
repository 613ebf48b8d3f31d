package io.melrevan.virtualapp.bean;

/**
 * The backend's install advice for this device's brand and system (game_gim).
 */
public class GameGimBean {
}
