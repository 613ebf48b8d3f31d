/*
 * Stand-in for EasyFloat (com.lzf.easyfloat, not served): where a dragged float window goes when
 * the drag ends. DEFAULT leaves it where it was dropped (kept on the screen); RESULT_RIGHT moves it
 * against the right side. Only the values the app uses.
 */
package com.lzf.easyfloat.enums;

public enum SidePattern {
    DEFAULT,
    RESULT_RIGHT
}
