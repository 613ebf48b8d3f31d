/*
 * Stand-in for the cloud-game streaming engine (not rebuilt): the view the game's video is drawn
 * on; this stand-in draws none.
 */
package com.zjrx.jyengine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class JySurfaceView extends SurfaceView {
    public enum ScaleType {
        ASPECT_FULL_SCREEN
    }

    private ScaleType scaleType;
    private int frameRotation;

    public JySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void jySetScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setFrameRotation(int rotation) {
        frameRotation = rotation;
    }

    public void release() {
    }
}
