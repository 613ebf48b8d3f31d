/*
 * Supplies shared defaults for ToastStyle implementations. Bottom padding mirrors top and end
 * padding mirrors start, while minimum height, gravity, corner radius and offset are fixed.
 * Subclasses supply the remaining values, using dpToPx and spToPx to scale through the stored
 * Context's display metrics.
 */
package toast.style;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import toast.window.ToastStyle;

/**
 * 为自定义Toast样式提供一些基本实现
 */
public abstract class BaseToastStyle implements ToastStyle {
    /**
     * Read only for display metrics in the unit conversions, so it must be non-null before any dp
     * or sp getter runs.
     */
    private Context context;

    public BaseToastStyle(Context context) {
        this.context = context;
    }

    @Override
    public int getPaddingBottom() {
        return getPaddingTop();
    }

    @Override
    public int getPaddingEnd() {
        return getPaddingStart();
    }

    @Override
    public int getMinHeight() {
        return dpToPx(80);
    }

    @Override
    public int getIconRes() {
        return 0;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getRadius() {
        return 5;
    }

    @Override
    public int getOffset() {
        return 30;
    }

    protected int dpToPx(float dp) {
        // applyDimension returns a float; the cast truncates toward zero, so 10.7 px becomes 10.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    protected int spToPx(float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, dp, context.getResources().getDisplayMetrics());
    }
}
