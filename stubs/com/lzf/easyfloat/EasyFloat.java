/*
 * Stand-in for EasyFloat (com.lzf.easyfloat, not served): the builder of a float window and the
 * static controls of the window that exists, on the windows that core.FloatingWindowManager keeps.
 * Only the members the app calls; the Kotlin companion's members the app reaches through
 * EasyFloat.Companion are there too.
 */
package com.lzf.easyfloat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lzf.easyfloat.core.FloatingWindowHelper;
import com.lzf.easyfloat.core.FloatingWindowManager;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.lzf.easyfloat.permission.PermissionUtils;

public class EasyFloat {
    public static final Companion Companion = new Companion();

    /** Starts building a float window: set its layout and place, then show it. */
    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** The view of the float window (the default one), or null when there is none. */
    public static View getFloatView() {
        FloatingWindowHelper helper = FloatingWindowManager.getHelper(null);
        return helper == null ? null : helper.getLayoutView();
    }

    /** Whether the float window (the default one) exists and is showing. */
    public static boolean isShow() {
        FloatingWindowHelper helper = FloatingWindowManager.getHelper(null);
        return helper != null && helper.isShow();
    }

    /** Shows the float window (the default one) again after hide. */
    public static void show() {
        FloatingWindowHelper helper = FloatingWindowManager.getHelper(null);
        if (helper != null) {
            helper.show();
        }
    }

    /** Hides the float window (the default one); it can be shown again. */
    public static void hide() {
        FloatingWindowHelper helper = FloatingWindowManager.getHelper(null);
        if (helper != null) {
            helper.hide();
        }
    }

    /** Removes the float window (the default one) for good. */
    public static void dismiss() {
        FloatingWindowManager.dismiss(null);
    }

    /** Puts the float window back against the nearer side of the screen. */
    public static void updateFloat() {
        updateFloat(null, -1, -1);
    }

    /**
     * Moves the float window of the tag (null: the default one) to x, y; with both -1 it goes back
     * against the nearer side of the screen.
     */
    public static void updateFloat(String tag, int x, int y) {
        FloatingWindowHelper helper = FloatingWindowManager.getHelper(tag);
        if (helper != null) {
            helper.updateFloat(x, y, -1, -1);
        }
    }

    /** The companion object's view of the same controls. */
    public static final class Companion {
        private Companion() {
        }

        public boolean isShow() {
            return EasyFloat.isShow();
        }

        public View getFloatView() {
            return EasyFloat.getFloatView();
        }
    }

    /** One float window to be made. */
    public static class Builder {
        private final Context context;
        private ShowPattern showPattern = ShowPattern.CURRENT_ACTIVITY;
        private SidePattern sidePattern = SidePattern.DEFAULT;
        private OnFloatCallbacks callbacks;
        private int gravity;
        private int offsetX;
        private int offsetY;
        private int layoutId;
        private OnInvokeView invokeView;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            this.showPattern = showPattern;
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /** The window's place: a gravity on the screen, moved by the offsets. */
        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        /** The window's layout; invokeView gets it, inflated, to set it up before it shows. */
        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        /**
         * Makes the window and shows it; the callbacks hear createdResult. No window is made (and
         * createdResult says why) without a layout, when the default window already exists, for a
         * CURRENT_ACTIVITY window without an activity, or for an app-wide window without the
         * overlay permission.
         */
        public void show() {
            if (layoutId == 0) {
                fail("No layout exception. You need to set up the layout file.");
                return;
            }
            if (FloatingWindowManager.getHelper(null) != null) {
                fail("Tag exception. You need to set different EasyFloat tag.");
                return;
            }
            Context windowContext;
            int type;
            if (showPattern == ShowPattern.CURRENT_ACTIVITY) {
                if (!(context instanceof Activity)) {
                    fail("Context exception. Activity float need to pass in a activity context.");
                    return;
                }
                windowContext = context;
                type = WindowManager.LayoutParams.TYPE_APPLICATION;
            } else {
                if (!PermissionUtils.checkPermission(context)) {
                    fail("No permission exception. You need to turn on overlay permissions.");
                    return;
                }
                windowContext = context.getApplicationContext();
                type = FloatingWindowHelper.overlayType();
            }
            View view = LayoutInflater.from(windowContext).inflate(layoutId, new FrameLayout(windowContext), false);
            if (invokeView != null) {
                invokeView.invoke(view);
            }
            int[] place = FloatingWindowHelper.locate(windowContext, view, gravity, offsetX, offsetY);
            FloatingWindowHelper helper = FloatingWindowManager.create(windowContext, null, view, type, place[0], place[1]);
            helper.setSidePattern(sidePattern);
            helper.setCallbacks(callbacks);
            if (callbacks != null) {
                callbacks.createdResult(true, null, view);
            }
        }

        private void fail(String msg) {
            if (callbacks != null) {
                callbacks.createdResult(false, msg, null);
            }
        }
    }
}
