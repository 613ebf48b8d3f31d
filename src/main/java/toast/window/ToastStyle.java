package toast.window;

/**
 * How a toast is drawn: colours, text size, padding, corner radius, icon, gravity and offset. Sizes
 * are in pixels.
 */
public interface ToastStyle {

    int getGravity();

    int getOffset();

    int getMinHeight();

    int getRadius();

    int getBackgroundColor();

    int getTextColor();

    float getTextSize();

    int getIconRes();

    int getIconMargin();

    int getPaddingStart();

    int getPaddingTop();

    int getPaddingEnd();

    int getPaddingBottom();
}
