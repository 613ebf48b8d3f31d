/*
 * Opaque dark style with 12sp light-grey text and 16dp by 14dp padding. Its offset is 0 instead of
 * the base 30, and the base gravity and radius are kept.
 */
package toast.style;

import android.content.Context;

public class FlatToastStyle extends BaseToastStyle {

    public FlatToastStyle(Context context) {
        super(context);
    }

    @Override
    public int getIconMargin() {
        return dpToPx(4);
    }

    @Override
    public int getPaddingStart() {
        return dpToPx(16);
    }

    @Override
    public int getPaddingTop() {
        return dpToPx(14);
    }

    @Override
    public float getTextSize() {
        return spToPx(12);
    }

    @Override
    public int getTextColor() {
        return 0xffe3e3e3;
    }

    @Override
    public int getOffset() {
        return 0;
    }

    @Override
    public int getBackgroundColor() {
        // The alpha byte is ff, so this background is fully opaque, unlike the translucent Compact
        // and Dark backgrounds.
        return 0xff333333;
    }
}
