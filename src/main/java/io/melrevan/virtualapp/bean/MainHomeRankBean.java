package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * A part of the backend's game data; its fields come with the screens that read them.
 */
public class MainHomeRankBean implements Serializable {
}
