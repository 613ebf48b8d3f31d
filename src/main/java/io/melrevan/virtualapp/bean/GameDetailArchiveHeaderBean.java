package io.melrevan.virtualapp.bean;

/**
 * The header row of the detail page's archive list: the two sort orders and the way to the user's
 * own archives. It holds nothing; the delegate keeps which order is chosen.
 */
public class GameDetailArchiveHeaderBean {
}
