package io.melrevan.virtualapp.utils;

/**
 * The app's own texts that it keeps hidden (encoded) in the code. They stay hidden in this build:
 * decode hands back what it is given.
 */
public class Base64Utils {

    private Base64Utils() {
    }

    public static String decode(String text) {
        return text;
    }
}
