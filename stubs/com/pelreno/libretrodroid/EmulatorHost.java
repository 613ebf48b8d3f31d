/*
 * Stand-in for the Lemuroid emulator host (LibretroDroid), which is not rebuilt: it cannot run a
 * libretro core. Asked to run a game, it checks that the core and the game's file are there and
 * tells whether the game could start, keeping the game it last started.
 */
package com.pelreno.libretrodroid;

import android.content.Context;

import java.io.File;

public class EmulatorHost {
    /** The game (its path) last started, or null. */
    public static String running;

    /**
     * @param corePath  the libretro core's file
     * @param gamePath  the ROM, or the folder of an unpacked game
     * @param systemDir the folder of BIOS and other system files the core reads
     */
    public static boolean start(Context context, String corePath, String gamePath, String systemDir) {
        if (!new File(corePath).isFile() || !new File(gamePath).exists()) {
            return false;
        }
        running = gamePath;
        return true;
    }
}
