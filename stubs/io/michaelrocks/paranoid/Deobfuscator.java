/*
 * Stand-in for the string table that the Paranoid obfuscator generates at build time, which cannot
 * be had. The app's hidden strings stay hidden: getString answers the id it is given.
 */
package io.michaelrocks.paranoid;

public final class Deobfuscator {

    private Deobfuscator() {
    }

    public static String getString(long id) {
        return String.valueOf(id);
    }
}
