/*
 * Stand-in for MagicIndicator (not served): a text title drawn in its text colour, with the part
 * the pager has reached (all of it while its page is on) drawn over in the clip colour. Its
 * content is its text, centred in it.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class ClipPagerTitleView extends View implements IMeasurablePagerTitleView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private String text = "";
    private int textColor;
    private int clipColor;
    private boolean leftToRight;
    private float clipPercent;

    public ClipPagerTitleView(Context context) {
        super(context);
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        paint.setTextSize(UIUtil.dip2px(context, 16));
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public String getText() {
        return text;
    }

    /** The text size in pixels. */
    public void setTextSize(float textSize) {
        paint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setClipColor(int clipColor) {
        this.clipColor = clipColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureText();
        int width = textBounds.width() + getPaddingLeft() + getPaddingRight();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int height = (int) (metrics.bottom - metrics.top) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        measureText();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float x = (getWidth() - textBounds.width()) / 2f - textBounds.left;
        float y = (getHeight() - metrics.bottom - metrics.top) / 2f;
        paint.setColor(textColor);
        canvas.drawText(text, x, y, paint);
        if (clipPercent > 0) {
            canvas.save();
            if (leftToRight) {
                canvas.clipRect(0, 0, getWidth() * clipPercent, getHeight());
            } else {
                canvas.clipRect(getWidth() * (1 - clipPercent), 0, getWidth(), getHeight());
            }
            paint.setColor(clipColor);
            canvas.drawText(text, x, y, paint);
            canvas.restore();
        }
    }

    private void measureText() {
        paint.getTextBounds(text, 0, text.length(), textBounds);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        clipPercent = 1;
        invalidate();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        clipPercent = 0;
        invalidate();
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        this.leftToRight = !leftToRight;
        clipPercent = 1 - leavePercent;
        invalidate();
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        this.leftToRight = leftToRight;
        clipPercent = enterPercent;
        invalidate();
    }

    @Override
    public int getContentLeft() {
        return getLeft() + getWidth() / 2 - textBounds.width() / 2;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return (int) (getTop() + getHeight() / 2 - (metrics.bottom - metrics.top) / 2);
    }

    @Override
    public int getContentRight() {
        return getLeft() + getWidth() / 2 + textBounds.width() / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return (int) (getTop() + getHeight() / 2 + (metrics.bottom - metrics.top) / 2);
    }
}
