/*
 * Shared constants: string keys, key prefixes and suffixes, and small int codes for states,
 * results, request codes, layouts and timing.
 */
package com.bz.bzcloudlibrary;

/**
 * All fields are static final constants, so the compiler inlines their values into the code that
 * reads them.
 */
public class AppConstants {
    public static final String KEY_CONTROL_MODE = "control_mode";
    public static final String KEY_TIME_LIMIT = "time_limit";
    public static final String KEY_KEYBOARD_ON = "keyboard_on";
    public static final String KEY_HIDE_BUTTON = "hide_button";
    /**
     * Ends in an underscore, so appending an id keeps a separator, e.g. "screen_model_" + "3"
     * gives "screen_model_3".
     */
    public static final String KEY_SCREEN_MODEL_PREFIX = "screen_model_";

    /**
     * The three states are consecutive from 0.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_PAUSED = 2;

    /**
     * These values equal the HTTP status codes 200 OK, 201 Created and 300 Multiple Choices.
     */
    public static final int RESULT_OK = 200;
    public static final int RESULT_CREATED = 201;
    public static final int RESULT_MULTIPLE_CHOICES = 300;

    /**
     * These are hex for 256, 257 and 258, three consecutive distinct codes.
     */
    public static final int REQUEST_CODE_FIRST = 0x100;
    public static final int REQUEST_CODE_SECOND = 0x101;
    public static final int REQUEST_CODE_THIRD = 0x102;

    /**
     * Grid is 2 and list is 1; neither uses 0.
     */
    public static final int LAYOUT_GRID = 2;
    public static final int LAYOUT_LIST = 1;

    public static final int PING_INTERVAL = 300;

    public static final int SHORT_TIMEOUT = 3000;
    public static final int LONG_TIMEOUT = 3001;

    public static final String KEY_DURATION = "duration";
    public static final String KEY_GAME_INFO = "gameInfo";
    public static final String KEY_OPEN_ID = "openId";
    public static final String KEY_START_GAME_MODE = "start_game_mode";
    public static final String KEY_GAME_KEY = "gameKey";
    public static final String KEY_GAME_NAME = "gameName";
    public static final String KEY_SCORE = "score";
    public static final String KEY_GAME_PARA = "gamePara";
    public static final String KEY_TIME_STATUS = "timeStatus";
    public static final String KEY_ICON = "icon";

    /**
     * Each suffix starts with an underscore, so appending it to a base string keeps a separator,
     * e.g. "g1" + SUFFIX_OFFICIAL_PAD gives "g1_officialPad".
     */
    public static final String SUFFIX_DEFAULT_HANDLE = "_defaultHandle";
    public static final String SUFFIX_OFFICIAL_PAD = "_officialPad";
    public static final String SUFFIX_CUSTOM_PAD = "_customPad";
    public static final String SUFFIX_CUSTOM_KEYBOARD = "_custom_keyboard";
    public static final String SUFFIX_OFFICIAL_KEYBOARD = "_official_keyboard";
    public static final String SUFFIX_DISPLAY_GRADE = "_displayGrade";

    public static final String KEY_VIBRATOR = "vibrator";
    /**
     * Keys are case-sensitive, so this one only matches with its capital P.
     */
    public static final String KEY_PLAY_TOKEN = "Play_token";
    public static final String KEY_MOUSE_MODEL = "mouse_model";
    public static final String KEY_MOUSE_SENSITIVITY = "mouse_sensitivity";
    public static final String KEY_TEMP_ARCHIVE_TITLE = "temp_archive_title";

    /**
     * Same pattern as the suffixes above, e.g. "g1" + SUFFIX_PAD_CASE_ID gives "g1_padCaseId".
     */
    public static final String SUFFIX_CASE_ID = "_caseId";
    public static final String SUFFIX_PAD_CASE_ID = "_padCaseId";

}
