/*
 * Draws a knob bitmap that follows the first pointer, held inside a square the size of the view's
 * width, and snaps it back to the middle when a pointer lifts or the touch is cancelled. onLayout
 * derives the knob size, travel limit and move threshold from the measured width, then calls
 * initKnobPosition, which decodes and scales the image and centers the knob. A size or image
 * change therefore shows only after the next layout. Each touch event moves the knob, fires
 * JoystickListener.onVibrator once per touch, sends offsets normalized to [-1, 1] through
 * onPosition when they change enough, and redraws.
 */
package com.bz.bzcloudlibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bz.bzcloudlibrary.R;
import com.zjrx.common.util.LogUtil;

public class BzJoystickView extends View {
    private final String tag = "BzJoystickView";
    public Context context;
    public Bitmap knobBitmap;
    private int imageResId;
    public Paint paint = new Paint();
    /**
     * Side length in pixels of the square knob bitmap, set to half the view width in onLayout, so
     * the knob's half-extent is radius / 2.
     */
    public int radius;
    public float posX;
    public float posY;
    /**
     * Top-left coordinate of the knob when centered, not the middle of the view; normalization
     * divides by it.
     */
    public float centerX;
    public float centerY;
    /**
     * Largest top-left coordinate that keeps the whole knob inside the view.
     */
    public int maxTravel;
    public int viewWidth;
    /**
     * True once onVibrator has fired for the current touch; cleared when a pointer lifts or the
     * touch is cancelled.
     */
    private boolean vibrated;
    public JoystickListener listener;
    /**
     * Knob position stored only when the knob moves more than threshold away from the previously
     * stored value.
     */
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Knob position at the last onPosition call, used to filter small moves.
     */
    public float lastReportedX;
    public float lastReportedY;
    /**
     * One sixth of the view width, compared against lastTouchX and lastTouchY.
     */
    public int threshold;

    public void initKnobPosition() {
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), this.imageResId);
        // Scales the decoded image to a radius-by-radius square, whatever its source size.
        this.knobBitmap = this.scaleBitmap(src, this.radius/1, this.radius/1);
        // Centers the knob: for width 300, radius is 150, so ini = 150 - 75 = 75 and the knob
        // covers 75 to 225. The Y values reuse the width.
        float ini = (float) (this.viewWidth / 2 - this.radius / 2);
        lastReportedX = ini;
        lastReportedY = ini;
        centerX = ini;
        centerY = ini;
        posY = ini;
        posX = ini;
        // For width 300 this is 150, so the knob's top-left stays within 0 to 150 on both axes.
        this.maxTravel = this.viewWidth - this.radius;
    }

    public Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // Per-axis factors let a non-square source be stretched to the exact target size;
        // createBitmap with filtering on smooths the result.
        float scaleWidth = (float)newWidth / (float)width;
        float scaleHeight = (float)newHeight / (float)height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setColor(Color.RED);
        // posX and posY are the bitmap's top-left corner, not its center.
        canvas.drawBitmap(this.knobBitmap, this.posX, this.posY, this.paint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the width is read; vertical placement and clamping reuse width-based values.
        this.viewWidth = this.getMeasuredWidth();
        this.radius = this.viewWidth / 2;
        this.threshold = this.viewWidth / 6;
        this.initKnobPosition();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any pointer lifting, or a cancelled touch, recenters the knob and re-arms onVibrator for
        // the next touch.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            this.posX = this.centerX;
            this.posY = this.centerY;
            this.vibrated = false;
        } else {
            // On the first down or move of a touch, onVibrator fires once; later events skip it
            // until vibrated is cleared.
            if (!this.vibrated) {
                this.vibrated = true;
                if (this.listener != null) {
                    this.listener.onVibrator();
                }
            }

            // Subtracting half the knob size puts the knob's center under pointer index 0,
            // whichever pointer caused the event.
            this.posX = event.getX(0) - (float) (this.radius / 2);
            this.posY = event.getY(0) - (float) (this.radius / 2);
            // Clamps to [0, maxTravel]: for width 300, a finger at x = 280 gives posX = 205, which
            // is clamped to 150.
            if (this.posX < 0.0F) {
                this.posX = 0.0F;
            }
            if (this.posY < 0.0F) {
                this.posY = 0.0F;
            }
            if (this.posX > (float) this.maxTravel) {
                this.posX = (float) this.maxTravel;
            }
            if (this.posY > (float) this.maxTravel) {
                this.posY = (float) this.maxTravel;
            }
        }

        if (this.listener != null) {
            // Reports only moves over 3 px since the last report. A return to center is always
            // reported.
            if (Math.abs(this.posX - this.lastReportedX) > 3.0F || Math.abs(this.posY - this.lastReportedY) > 3.0F
                    || (this.posX == this.centerX && this.posY == this.centerY
                    && (this.lastReportedX != this.centerX || this.lastReportedY != this.centerY))) {
                // Offset from center divided by the centered coordinate. For width 300, posX 150
                // gives (150 - 75) / 75 = 1 and posX 0 gives -1. Y grows downward, as in screen
                // coordinates.
                float normalizedX = (this.posX - this.centerX) / this.centerX;
                float normalizedY = (this.posY - this.centerY) / this.centerY;
                if (normalizedX > 1.0F) {
                    normalizedX = 1.0F;
                }
                if (normalizedX < -1.0F) {
                    normalizedX = -1.0F;
                }
                if (normalizedY > 1.0F) {
                    normalizedY = 1.0F;
                }
                if (normalizedY < -1.0F) {
                    normalizedY = -1.0F;
                }
                LogUtil.d("...x=" + normalizedX + ",y=" + normalizedY);
                this.listener.onPosition(normalizedX, normalizedY);
                this.lastReportedX = this.posX;
                this.lastReportedY = this.posY;
            }

            // lastTouch moves in steps larger than threshold, 50 px for width 300.
            if (Math.abs(this.posX - this.lastTouchX) > (float) this.threshold || Math.abs(this.posY - this.lastTouchY) > (float) this.threshold) {
                this.lastTouchX = this.posX;
                this.lastTouchY = this.posY;
            }
        }

        // Returning true keeps this view receiving the rest of the gesture; invalidate redraws the
        // knob at its new place.
        this.invalidate();
        return true;
    }

    /**
     * Only stores the id; the bitmap is decoded in initKnobPosition at the next layout.
     */
    public void setImageResource(int resId) {
        this.imageResId = resId;
    }

    public void setOnJoystickListener(JoystickListener listener) {
        this.listener = listener;
    }

    /**
     * onPosition gets x and y in [-1, 1] with y positive downward; onVibrator is called at the
     * start of each touch.
     */
    public interface JoystickListener {
        void onPosition(float x, float y);

        void onVibrator();
    }

    public BzJoystickView(Context context) {
        super(context);
        this.context = context;
    }

    public BzJoystickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public BzJoystickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Reads the knob image from the JoystickView_src attribute, 0 if absent.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.JoystickView, defStyle, 0);
        this.imageResId = array.getResourceId(R.styleable.JoystickView_src, 0);
        array.recycle();
    }
}
