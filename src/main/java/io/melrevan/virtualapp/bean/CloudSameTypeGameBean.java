package io.melrevan.virtualapp.bean;

/**
 * A cloud game of the same type as the one being queued for, offered in the queue dialog to play
 * meanwhile; a game like any other (its detail), so it opens the way its game type says.
 */
public class CloudSameTypeGameBean extends GameDetailBean {
    private static final long serialVersionUID = 6302189147263095801L;
}
