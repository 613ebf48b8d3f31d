/*
 * Stand-in for EasyFloat (com.lzf.easyfloat, not served): one float window, a view added to a
 * window manager as a window of its own: the activity's (over that activity only), or the
 * application's as an overlay window (over every screen, with the overlay permission). It takes no
 * focus, and touches outside it go to what lies below. A drag moves it; when the drag ends it goes
 * to its side (SidePattern).
 */
package com.lzf.easyfloat.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.utils.DisplayUtils;

public class FloatingWindowHelper {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final View layoutView;
    private final DragFrame frame;
    private SidePattern sidePattern = SidePattern.DEFAULT;
    private OnFloatCallbacks callbacks;
    private boolean isShow;

    /** A window of the given type in context's window manager, at x, y from the top left. */
    @SuppressWarnings("deprecation")
    FloatingWindowHelper(Context context, View layoutView, int type, int x, int y) {
        this.layoutView = layoutView;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        frame = new DragFrame(context);
        frame.addView(layoutView);
        params = new WindowManager.LayoutParams();
        params.type = type;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = x;
        params.y = y;
        windowManager.addView(frame, params);
        isShow = true;
    }

    /** The window type of an app-wide (overlay) window on this Android version. */
    @SuppressWarnings("deprecation")
    public static int overlayType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }

    /**
     * Where a view of this layout goes for an absolute gravity with offsets, as {x, y} from the
     * screen's top left: e.g. RIGHT | CENTER_VERTICAL with (0, 100) puts it against the right side,
     * 100 px below the middle.
     */
    public static int[] locate(Context context, View layoutView, int gravity, int offsetX, int offsetY) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layoutView.measure(unspecified, unspecified);
        int width = layoutView.getMeasuredWidth();
        int height = layoutView.getMeasuredHeight();
        int screenWidth = DisplayUtils.INSTANCE.getScreenWidth(context);
        int screenHeight = DisplayUtils.INSTANCE.getScreenHeight(context);
        int absolute = Gravity.getAbsoluteGravity(gravity, View.LAYOUT_DIRECTION_LTR);
        int x;
        switch (absolute & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.RIGHT:
                x = screenWidth - width + offsetX;
                break;
            case Gravity.CENTER_HORIZONTAL:
                x = (screenWidth - width) / 2 + offsetX;
                break;
            default:
                x = offsetX;
                break;
        }
        int y;
        switch (absolute & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                y = screenHeight - height + offsetY;
                break;
            case Gravity.CENTER_VERTICAL:
                y = (screenHeight - height) / 2 + offsetY;
                break;
            default:
                y = offsetY;
                break;
        }
        return new int[]{x, y};
    }

    public void setSidePattern(SidePattern sidePattern) {
        this.sidePattern = sidePattern == null ? SidePattern.DEFAULT : sidePattern;
    }

    public void setCallbacks(OnFloatCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public View getLayoutView() {
        return layoutView;
    }

    public boolean isShow() {
        return isShow && frame.getVisibility() == View.VISIBLE;
    }

    /** Shows the window again after hide. */
    public void show() {
        frame.setVisibility(View.VISIBLE);
        isShow = true;
        if (callbacks != null) {
            callbacks.show(layoutView);
        }
    }

    /** Hides the window; it keeps its place and can be shown again. */
    public void hide() {
        frame.setVisibility(View.GONE);
        isShow = false;
        if (callbacks != null) {
            callbacks.hide(layoutView);
        }
    }

    /** Removes the window for good. */
    void dismiss() {
        isShow = false;
        if (frame.isAttachedToWindow()) {
            windowManager.removeViewImmediate(frame);
        }
        if (callbacks != null) {
            callbacks.dismiss();
        }
    }

    /**
     * Moves and sizes the window; -1 leaves a value as it is. With all four -1 the window goes back
     * against the nearer side of the screen, inside it.
     */
    public void updateFloat(int x, int y, int width, int height) {
        if (x == -1 && y == -1 && width == -1 && height == -1) {
            int screenWidth = DisplayUtils.INSTANCE.getScreenWidth(layoutView.getContext());
            int screenHeight = DisplayUtils.INSTANCE.getScreenHeight(layoutView.getContext());
            int center = params.x + frame.getWidth() / 2;
            params.x = center < screenWidth / 2 ? 0 : screenWidth - frame.getWidth();
            params.y = Math.max(0, Math.min(params.y, screenHeight - frame.getHeight()));
        } else {
            if (x != -1) {
                params.x = x;
            }
            if (y != -1) {
                params.y = y;
            }
            if (width != -1) {
                params.width = width;
            }
            if (height != -1) {
                params.height = height;
            }
        }
        windowManager.updateViewLayout(frame, params);
    }

    /** After a drag: the window goes to its side, and stays on the screen. */
    private void moveToSide() {
        int screenWidth = DisplayUtils.INSTANCE.getScreenWidth(layoutView.getContext());
        int screenHeight = DisplayUtils.INSTANCE.getScreenHeight(layoutView.getContext());
        int maxX = Math.max(0, screenWidth - frame.getWidth());
        params.x = sidePattern == SidePattern.RESULT_RIGHT ? maxX : Math.max(0, Math.min(params.x, maxX));
        params.y = Math.max(0, Math.min(params.y, screenHeight - frame.getHeight()));
        windowManager.updateViewLayout(frame, params);
    }

    /**
     * The window's root: it lets taps through to the layout, and takes a touch over as a drag once
     * it has moved further than the touch slop.
     */
    private class DragFrame extends FrameLayout {
        private final int touchSlop;
        private float downRawX;
        private float downRawY;
        private int downX;
        private int downY;
        private boolean dragging;

        DragFrame(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        private void start(MotionEvent event) {
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            downX = params.x;
            downY = params.y;
            dragging = false;
        }

        private boolean movedPastSlop(MotionEvent event) {
            return Math.abs(event.getRawX() - downRawX) > touchSlop || Math.abs(event.getRawY() - downRawY) > touchSlop;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (callbacks != null) {
                callbacks.touchEvent(layoutView, event);
            }
            return super.dispatchTouchEvent(event);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    start(event);
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (movedPastSlop(event)) {
                        dragging = true;
                    }
                    return dragging;
                default:
                    return false;
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    start(event);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && movedPastSlop(event)) {
                        dragging = true;
                    }
                    if (dragging) {
                        params.x = downX + (int) (event.getRawX() - downRawX);
                        params.y = downY + (int) (event.getRawY() - downRawY);
                        windowManager.updateViewLayout(this, params);
                        if (callbacks != null) {
                            callbacks.drag(layoutView, event);
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        moveToSide();
                        if (callbacks != null) {
                            callbacks.dragEnd(layoutView);
                        }
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
