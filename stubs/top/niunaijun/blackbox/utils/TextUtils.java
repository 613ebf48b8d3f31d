/*
 * Stand-in for the BlackBox virtual-app engine's text helper (the engine is not rebuilt).
 */
package top.niunaijun.blackbox.utils;

public class TextUtils {

    /** True for null or "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
