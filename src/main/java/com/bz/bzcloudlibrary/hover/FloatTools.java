package com.bz.bzcloudlibrary.hover;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bz.bzcloudlibrary.utils.ScreenUtils;

/** Keeps a floating tool view over an activity's content. */
public class FloatTools {

    /** Lays the float view on the activity's window, moves it as it is dragged and takes it off. */
    public static class FloatToolsHelper {
        private final Activity activity;
        private View floatView;

        public FloatToolsHelper(Activity activity) {
            this.activity = activity;
        }

        public void attach(View view) {
            floatView = view;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.dp2px(44), ScreenUtils.dp2px(44));
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.leftMargin = ScreenUtils.dp2px(10);
            params.topMargin = ScreenUtils.dp2px(60);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view, params);
        }

        /** Moves the float view by (dx, dy), kept inside the window. */
        void moveBy(float dx, float dy) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floatView.getLayoutParams();
            View parent = (View) floatView.getParent();
            params.leftMargin = (int) Math.max(0, Math.min(parent.getWidth() - floatView.getWidth(), params.leftMargin + dx));
            params.topMargin = (int) Math.max(0, Math.min(parent.getHeight() - floatView.getHeight(), params.topMargin + dy));
            floatView.setLayoutParams(params);
        }

        public void release() {
            if (floatView != null && floatView.getParent() != null) {
                ((ViewGroup) floatView.getParent()).removeView(floatView);
            }
            floatView = null;
        }
    }
}
