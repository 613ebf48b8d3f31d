/*
 * Turns touches into a knob offset, clamps it to the unit circle, reports it to one listener and
 * redraws; knobX and knobY are the only state shared between onTouchEvent and onDraw.
 */
package com.pelreno.sw.gamepad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round stick. The knob follows the finger inside the base circle, and every touch reports the
 * knob's offset from the middle, each axis from -1 to 1 (right and down positive), with the touch's
 * action code (MotionEvent.ACTION_DOWN, ACTION_MOVE, ...). Lifting the finger recentres the knob
 * and reports 0, 0.
 */
public class BzJoystickView extends View {
    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnJoystickListener listener;
    /**
     * Offset of the knob in units of the base radius, never beyond length 1.
     */
    private float knobX;
    private float knobY;

    public BzJoystickView(Context context) {
        this(context, null);
    }

    public BzJoystickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BzJoystickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        basePaint.setColor(0x66000000);
        knobPaint.setColor(0xAAFFFFFF);
    }

    public void setOnJoystickListener(OnJoystickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Resetting to 0, 0 before the listener call below is what makes the release report a
            // centred stick.
            knobX = 0;
            knobY = 0;
            knobPaint.setColor(0xAAFFFFFF);
        } else {
            if (action == MotionEvent.ACTION_DOWN && listener != null) {
                listener.onVibrator();
            }
            // Half the smaller side is the radius. On 200 by 100 pixels it is 50: a touch at 130,
            // 90 gives 0.6, 0.8, length 1, kept; one at 180, 50 gives 1.6, 0, scaled to 1, 0.
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            knobX = (event.getX() - getWidth() / 2f) / radius;
            knobY = (event.getY() - getHeight() / 2f) / radius;
            float length = (float) Math.hypot(knobX, knobY);
            if (length > 1) {
                knobX /= length;
                knobY /= length;
            }
            knobPaint.setColor(0xFF3F7FE0);
        }
        // Every event, move and release included, reaches the listener, with no check that the
        // offset changed.
        if (listener != null) {
            listener.onMove(knobX, knobY, action);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float knobRadius = radius / 2;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, basePaint);
        // The knob centre moves at most radius minus knob radius, so at full tilt its edge meets
        // the base circle's edge.
        canvas.drawCircle(getWidth() / 2f + knobX * (radius - knobRadius),
                getHeight() / 2f + knobY * (radius - knobRadius), knobRadius, knobPaint);
    }

    public interface OnJoystickListener {
        void onMove(float x, float y, int mActionCode);

        /** A new touch began on the stick. */
        void onVibrator();
    }
}
