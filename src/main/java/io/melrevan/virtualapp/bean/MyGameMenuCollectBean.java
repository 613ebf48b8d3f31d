package io.melrevan.virtualapp.bean;

/**
 * A game menu the user collected.
 */
public class MyGameMenuCollectBean extends HomeGameMenuBean {
}
