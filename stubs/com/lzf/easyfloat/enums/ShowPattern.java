/*
 * Stand-in for EasyFloat (com.lzf.easyfloat, not served): where a float window shows.
 * CURRENT_ACTIVITY lives in the window of the activity it was made from; ALL_TIME is an app-wide
 * window over every screen, in the foreground and the background, which needs the overlay
 * permission. Only the values the app uses.
 */
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    CURRENT_ACTIVITY,
    ALL_TIME
}
