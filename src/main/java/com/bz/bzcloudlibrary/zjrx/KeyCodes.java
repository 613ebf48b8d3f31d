/*
 * Holds integer key codes and string identifiers for custom controls. RenameDialog compares the
 * arrow codes, written as decimal strings, and the mouse identifiers to pick icons for a key
 * preview.
 */
package com.bz.bzcloudlibrary.zjrx;

public class KeyCodes {

    /**
     * Same value as KEY_CAPS_LOCK, so the two names are interchangeable but cannot both be case
     * labels in one switch over ints.
     */
    public static final int KEY_CAPS_LOCK_ALIAS = 20;
    /**
     * Completes the arrows with KEY_LEFT, KEY_UP and KEY_RIGHT at 37 to 39; RenameDialog matches
     * the string "40" to show the down-arrow icon.
     */
    public static final int KEY_DOWN = 40;
    public static final int KEY_SELECT = 41;
    public static final int KEY_PRINT = 42;
    public static final int KEY_EXECUTE = 43;
    public static final int KEY_PRINT_SCREEN = 44;
    public static final int KEY_INSERT = 45;
    public static final int KEY_DELETE = 46;
    public static final int KEY_HELP = 47;
    /**
     * Digits are contiguous from 48 to 57, the ASCII codes of '0' to '9', so KEY_0 + n is digit n;
     * e.g. 48 + 7 = 55 = KEY_7.
     */
    public static final int KEY_0 = 48;
    public static final int KEY_1 = 49;
    public static final int KEY_2 = 50;
    public static final int KEY_3 = 51;
    public static final int KEY_4 = 52;
    public static final int KEY_5 = 53;
    public static final int KEY_6 = 54;
    public static final int KEY_7 = 55;
    public static final int KEY_8 = 56;
    public static final int KEY_9 = 57;
    /**
     * Letters run 65 to 90, the ASCII codes of 'A' to 'Z', so KEY_A + (c - 'A') gives a letter's
     * code; e.g. 'C' gives 65 + 2 = 67 = KEY_C.
     */
    public static final int KEY_A = 65;
    public static final int KEY_B = 66;
    public static final int KEY_C = 67;
    public static final int KEY_D = 68;
    public static final int KEY_E = 69;
    public static final int KEY_F = 70;
    public static final int KEY_G = 71;
    public static final int KEY_H = 72;
    public static final int KEY_I = 73;
    public static final int KEY_J = 74;
    public static final int KEY_K = 75;
    public static final int KEY_L = 76;
    public static final int KEY_M = 77;
    public static final int KEY_N = 78;
    public static final int KEY_O = 79;
    public static final int KEY_P = 80;
    public static final int KEY_Q = 81;
    public static final int KEY_R = 82;
    public static final int KEY_S = 83;
    public static final int KEY_T = 84;
    public static final int KEY_U = 85;
    public static final int KEY_V = 86;
    public static final int KEY_W = 87;
    public static final int KEY_X = 88;
    public static final int KEY_Y = 89;
    public static final int KEY_Z = 90;
    /**
     * Punctuation codes are not contiguous and are declared out of numeric order across 186 to 192
     * and 219 to 222, so map them one by one, never by offset.
     */
    public static final int KEY_SEMICOLON = 186;
    public static final int KEY_EQUALS = 187;
    public static final int KEY_COMMA = 188;
    public static final int KEY_MINUS = 189;
    public static final int KEY_PERIOD = 190;
    public static final int KEY_SLASH = 191;
    public static final int KEY_BACKSLASH = 220;
    public static final int KEY_BACKQUOTE = 192;
    public static final int KEY_QUOTE = 222;
    public static final int KEY_LEFT_BRACKET = 219;
    public static final int KEY_RIGHT_BRACKET = 221;
    public static final int KEY_CAPS_LOCK = 20;
    public static final int KEY_ESCAPE = 27;
    public static final int KEY_SPACE = 32;
    public static final int KEY_PAGE_UP = 33;
    public static final int KEY_PAGE_DOWN = 34;
    public static final int KEY_END = 35;
    public static final int KEY_HOME = 36;
    public static final int KEY_LEFT = 37;
    public static final int KEY_UP = 38;
    public static final int KEY_RIGHT = 39;
    public static final int KEY_BACKSPACE = 8;
    public static final int KEY_TAB = 9;
    public static final int KEY_ENTER = 13;
    public static final int KEY_SHIFT = 16;
    public static final int KEY_CONTROL = 17;
    public static final int KEY_ALT = 18;
    public static final int KEY_CLEAR = 12;
    public static final int KEY_PAUSE = 19;
    /**
     * Distinct from KEY_ENTER at 13: the two are the ASCII line feed and carriage return values,
     * so a lookup by one will not match the other.
     */
    public static final int KEY_ENTER_LF = 10;
    /**
     * Numpad operators sit at 106, 107, 109 and 111, around KEY_NUMPAD_DECIMAL at 110, which is
     * declared further down.
     */
    public static final int KEY_NUMPAD_ADD = 107;
    public static final int KEY_NUMPAD_SUBTRACT = 109;
    public static final int KEY_NUMPAD_MULTIPLY = 106;
    public static final int KEY_NUMPAD_DIVIDE = 111;
    public static final int KEY_NUMPAD9 = 105;
    public static final int KEY_NUMPAD8 = 104;
    public static final int KEY_NUMPAD7 = 103;
    public static final int KEY_NUMPAD6 = 102;
    public static final int KEY_NUMPAD5 = 101;
    public static final int KEY_NUMPAD4 = 100;
    public static final int KEY_NUMPAD3 = 99;
    public static final int KEY_NUMPAD2 = 98;
    public static final int KEY_NUMPAD1 = 97;
    /**
     * Numpad digits run 96 to 105, declared in reverse, so KEY_NUMPAD0 + n is numpad digit n; e.g.
     * 96 + 4 = 100 = KEY_NUMPAD4.
     */
    public static final int KEY_NUMPAD0 = 96;
    /**
     * Function keys run from KEY_F1 at 112 to 123, so KEY_F1 + (n - 1) is Fn; e.g. 112 + 11 = 123
     * = KEY_F12.
     */
    public static final int KEY_F12 = 123;
    public static final int KEY_F11 = 122;
    public static final int KEY_F10 = 121;
    public static final int KEY_F9 = 120;
    public static final int KEY_F8 = 119;
    public static final int KEY_F7 = 118;
    public static final int KEY_F6 = 117;
    public static final int KEY_F5 = 116;
    public static final int KEY_F4 = 115;
    public static final int KEY_F3 = 114;
    public static final int KEY_F2 = 113;
    public static final int KEY_F1 = 112;
    public static final int KEY_NUMPAD_DECIMAL = 110;
    // Group: other
    public static final String LEFT_MOUSE_KEY = "left_mouse";
    /**
     * These identifiers are Strings, so they can share a String[] key list with numeric codes
     * written as text, as RenameDialog's switch expects.
     */
    public static final String RIGHT_MOUSE_KEY = "right_mouse";
    public static final String MIDDLE_MOUSE_KEY = "middle_mouse";
    public static final String UP_SLIDE_KEY = "up_slide";
    public static final String DOWN_SLIDE_KEY = "down_slide";
    public static final String MOVE_KEY = "move";
    public static final String ARROW_MOVE_KEY = "arrow_move";
    public static final String LETTER_MOVE_KEY = "letter_move";
}
