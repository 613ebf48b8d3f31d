package com.pelreno.sw.gamepad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelreno.radialgamepad.library.event.Event;

/**
 * Eight-way cross. A touch away from the middle picks the nearest of eight directions; each change
 * of direction goes to the listener as a Direction of id 0 whose axes are -1, 0 or 1 (right and
 * down positive), with the press effect, and lifting the finger sends 0, 0 with the release effect.
 */
public class BzJoystickCrossView extends View {
    private static final int HAPTIC_RELEASE = 1;
    private static final int HAPTIC_PRESS = 2;
    /** Touches closer to the middle than this share of the half size point nowhere. */
    private static final float DEAD_ZONE = 0.25f;

    private final Paint armPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private VirtualFbHandleView.GamePadListener gamePadListener;
    private int directionX;
    private int directionY;

    public BzJoystickCrossView(Context context) {
        this(context, null);
    }

    public BzJoystickCrossView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BzJoystickCrossView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        armPaint.setColor(0x66000000);
        pressedPaint.setColor(0xFF3F7FE0);
    }

    public void setOnGamePadListener(VirtualFbHandleView.GamePadListener gamePadListener) {
        this.gamePadListener = gamePadListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = 0;
        int y = 0;
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            float dx = event.getX() - getWidth() / 2f;
            float dy = event.getY() - getHeight() / 2f;
            if (Math.hypot(dx, dy) > DEAD_ZONE * Math.min(getWidth(), getHeight()) / 2f) {
                double angle = Math.round(Math.atan2(dy, dx) / (Math.PI / 4)) * (Math.PI / 4);
                x = (int) Math.round(Math.cos(angle));
                y = (int) Math.round(Math.sin(angle));
            }
        }
        if (x != directionX || y != directionY) {
            directionX = x;
            directionY = y;
            if (gamePadListener != null) {
                int haptic = x == 0 && y == 0 ? HAPTIC_RELEASE : HAPTIC_PRESS;
                gamePadListener.onEvent(new Event.Direction(0, x, y, haptic));
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float third = getWidth() / 3f;
        float rowHeight = getHeight() / 3f;
        canvas.drawRect(third, rowHeight, 2 * third, 2 * rowHeight, armPaint);
        canvas.drawRect(0, rowHeight, third, 2 * rowHeight, directionX < 0 ? pressedPaint : armPaint);
        canvas.drawRect(2 * third, rowHeight, getWidth(), 2 * rowHeight, directionX > 0 ? pressedPaint : armPaint);
        canvas.drawRect(third, 0, 2 * third, rowHeight, directionY < 0 ? pressedPaint : armPaint);
        canvas.drawRect(third, 2 * rowHeight, 2 * third, getHeight(), directionY > 0 ? pressedPaint : armPaint);
    }
}
