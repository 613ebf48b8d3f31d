/*
 * Draws a tag's text, then, unless setLastTab(true) marked it as the last in its row, a grey
 * vertical line at its right edge over the middle half of its height. setLastTab redraws at once.
 */
package io.melrevan.virtualapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.xmbz.base.utils.DensityUtils;

/**
 * One of a game's tags in a row of them, with a thin divider after it unless it is the last.
 */
public class GameTabTextView extends AppCompatTextView {
    private final Paint divider = new Paint();
    private boolean lastTab;

    public GameTabTextView(Context context) {
        this(context, null);
    }

    public GameTabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        divider.setColor(Color.parseColor("#FFCCCCCC"));
        // Kept at one pixel or more, so the line still shows where half a dp rounds down to zero.
        divider.setStrokeWidth(Math.max(1, DensityUtils.dp2px(0.5f)));
        int padding = DensityUtils.dp2px(4);
        setPadding(padding, 0, padding, 0);
    }

    public void setLastTab(boolean lastTab) {
        this.lastTab = lastTab;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!lastTab) {
            // Set in by the stroke width so the line stays inside the view. For a tag 40 px tall,
            // the line runs from y 10 to y 30.
            float x = getWidth() - divider.getStrokeWidth();
            canvas.drawLine(x, getHeight() / 4f, x, getHeight() * 3 / 4f, divider);
        }
    }
}
