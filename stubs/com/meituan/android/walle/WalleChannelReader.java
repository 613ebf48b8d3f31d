/*
 * Stand-in for Walle, the channel reader of APKs signed with a channel block (not served). This
 * build carries no channel block, so there is no channel.
 */
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
