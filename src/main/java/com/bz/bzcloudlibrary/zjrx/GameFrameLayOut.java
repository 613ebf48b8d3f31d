package com.bz.bzcloudlibrary.zjrx;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The game screen's layer for the video and the controls laid over it. */
public class GameFrameLayOut extends FrameLayout {
    public GameFrameLayOut(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
