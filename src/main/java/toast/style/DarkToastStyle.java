/*
 * Larger, bottom-centered style on a grey background with 16sp white text and 16dp by 10dp
 * padding. It raises the minimum height from the base 80dp to 100dp and adds horizontal centering
 * to the base bottom gravity.
 */
package toast.style;

import android.content.Context;
import android.view.Gravity;

/**
 * 为深色背景提供一种风格, 底部位置
 */
public class DarkToastStyle extends BaseToastStyle {

    public DarkToastStyle(Context context) {
        super(context);
    }

    @Override
    public int getIconMargin() {
        return dpToPx(5);
    }

    @Override
    public int getPaddingStart() {
        return dpToPx(16);
    }

    @Override
    public int getPaddingTop() {
        return dpToPx(10);
    }

    @Override
    public int getMinHeight() {
        return dpToPx(100);
    }

    /**
     * The base returns plain BOTTOM; OR-ing in CENTER_HORIZONTAL keeps the bottom edge and centers
     * across the width.
     */
    @Override
    public int getGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public float getTextSize() {
        return spToPx(16);
    }

    @Override
    public int getTextColor() {
        return 0xffffffff;
    }

    @Override
    public int getBackgroundColor() {
        return (int) 0xee575757L;
    }
}
