package com.calromex.record.encoder;

import android.util.SparseArray;

/**
 * The recorder's error codes and the message shown for each.
 */
public class RecordErrors {
    public static final int NO_PROJECTION = -100;
    public static final int VIDEO_ENCODER = -101;
    public static final int START = -102;
    public static final int STOP = -103;

    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(NO_PROJECTION, "没有录屏权限");
        MESSAGES.put(VIDEO_ENCODER, "视频编码器初始化失败");
        MESSAGES.put(START, "录屏启动失败");
        MESSAGES.put(STOP, "录屏保存失败");
        MESSAGES.put(-260, "音频编码器初始化失败");
        MESSAGES.put(-261, "录音初始化失败");
        MESSAGES.put(-262, "录音设备不可用");
        MESSAGES.put(-263, "录音参数设置失败");
        MESSAGES.put(-264, "录音启动失败");
    }

    /** @return the message, or null for a code the recorder does not give */
    public static String getMessage(int code) {
        return MESSAGES.get(code);
    }
}
