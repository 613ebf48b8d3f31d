package io.melrevan.virtualapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.xmbz.base.utils.DensityUtils;

/**
 * A game's icon in the lists. It can be drawn grey (the game is not on the device yet), carry a
 * ring with the download's percent over a dimmed icon (grey while paused; gone once the percent
 * reaches 100), and a red dot when an update is waiting. The setters may be called from the
 * download threads: they only store the state and ask for a redraw.
 */
public class CircleProgressImageView extends AppCompatImageView {
    private final Paint greyPaint = new Paint();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private volatile boolean grey;
    private volatile boolean progressVisible;
    private volatile boolean paused;
    private volatile float percent;
    private volatile boolean update;

    public CircleProgressImageView(Context context) {
        this(context, null);
    }

    public CircleProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        greyPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
        maskPaint.setColor(0x66000000);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(DensityUtils.dp2px(3));
        trackPaint.setColor(0x66FFFFFF);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(DensityUtils.dp2px(3));
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        dotPaint.setColor(0xFFFF3B30);
    }

    /** Grey (true) while the game is not on the device, in colour otherwise. */
    public void setGrey(boolean grey) {
        this.grey = grey;
        postInvalidate();
    }

    public void setVisibleProgress(boolean visible) {
        this.progressVisible = visible;
        postInvalidate();
    }

    /** The download's percent, 0 to 100. */
    public void setPercent(float percent) {
        this.percent = Math.max(0, Math.min(100, percent));
        postInvalidate();
    }

    /** The ring shows while the game downloads or is paused, grey when paused. */
    public void setDownloadState(boolean downloading, boolean paused) {
        this.progressVisible = downloading || paused;
        this.paused = paused;
        postInvalidate();
    }

    public void setUpdate(boolean update) {
        this.update = update;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (grey) {
            int count = canvas.saveLayer(null, greyPaint);
            super.onDraw(canvas);
            canvas.restoreToCount(count);
        } else {
            super.onDraw(canvas);
        }
        int width = getWidth();
        int height = getHeight();
        if (progressVisible && percent < 100) {
            canvas.drawRect(0, 0, width, height, maskPaint);
            float radius = Math.min(width, height) * 0.3f;
            ringRect.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius);
            ringPaint.setColor(paused ? 0xFFBBBBBB : 0xFFFFFFFF);
            canvas.drawOval(ringRect, trackPaint);
            canvas.drawArc(ringRect, -90, 360 * percent / 100, false, ringPaint);
        }
        if (update) {
            float dot = DensityUtils.dp2px(4);
            canvas.drawCircle(width - dot, dot, dot, dotPaint);
        }
    }
}
