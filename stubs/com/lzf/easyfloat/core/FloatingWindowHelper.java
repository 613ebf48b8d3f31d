/*
 * Stand-in for EasyFloat (com.lzf.easyfloat, not served): one float window, a view added to an
 * activity's window manager as a window of its own above the activity's content. It takes no
 * focus, and touches outside it go to the activity.
 */
package com.lzf.easyfloat.core;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lzf.easyfloat.utils.DisplayUtils;

public class FloatingWindowHelper {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final View layoutView;
    private boolean isShow;

    FloatingWindowHelper(Activity activity, View layoutView, int x, int y) {
        this.layoutView = layoutView;
        windowManager = activity.getWindowManager();
        params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = x;
        params.y = y;
        windowManager.addView(layoutView, params);
        isShow = true;
    }

    public View getLayoutView() {
        return layoutView;
    }

    public boolean isShow() {
        return isShow && layoutView.getVisibility() == View.VISIBLE;
    }

    /**
     * Moves and sizes the window; -1 leaves a value as it is. With all four -1 the window goes back
     * against the nearer side of the screen, inside it.
     */
    public void updateFloat(int x, int y, int width, int height) {
        if (x == -1 && y == -1 && width == -1 && height == -1) {
            int screenWidth = DisplayUtils.INSTANCE.getScreenWidth(layoutView.getContext());
            int screenHeight = DisplayUtils.INSTANCE.getScreenHeight(layoutView.getContext());
            int center = params.x + layoutView.getWidth() / 2;
            params.x = center < screenWidth / 2 ? 0 : screenWidth - layoutView.getWidth();
            params.y = Math.max(0, Math.min(params.y, screenHeight - layoutView.getHeight()));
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
        windowManager.updateViewLayout(layoutView, params);
    }
}
