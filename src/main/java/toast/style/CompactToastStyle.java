/*
 * Small style for a dark translucent background, with 12dp by 6dp padding, a 4dp icon margin and
 * 14sp near-white text; all other values come from the base defaults.
 */
package toast.style;

import android.content.Context;

public class CompactToastStyle extends BaseToastStyle {

    public CompactToastStyle(Context context) {
        super(context);
    }

    @Override
    public int getIconMargin() {
        return dpToPx(4);
    }

    @Override
    public int getPaddingStart() {
        return dpToPx(12);
    }

    @Override
    public int getPaddingTop() {
        return dpToPx(6);
    }

    @Override
    public float getTextSize() {
        return spToPx(14);
    }

    @Override
    public int getTextColor() {
        return 0xeeffffff;
    }

    @Override
    public int getBackgroundColor() {
        // Written as a long literal and narrowed to int, so the low 32 bits form the ARGB color.
        return (int) 0xaa000000L;
    }
}
