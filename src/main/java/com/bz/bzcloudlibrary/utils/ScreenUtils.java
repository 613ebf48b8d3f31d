package com.bz.bzcloudlibrary.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * <pre>
 *     desc  : 屏幕相关工具类
 * </pre>
 */
public final class ScreenUtils {

    /**
     * Static-only utility. Throwing here also blocks instantiation through reflection.
     */
    private ScreenUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Return the points of screen height.
     * <p>Height NOT include navigation bar</p>
     *
     * @return the points of screen height
     */
    public static int getScreenHeight() {
        // Reads the static CloudGameSdk.application field, which must be non-null before any of
        // these size methods run.
        WindowManager wm = (WindowManager) com.bz.bzcloudlibrary.CloudGameSdk.application.getSystemService(Context.WINDOW_SERVICE);
        // -1 means no window service. Check for it before using the result as a size.
        if (wm == null) return -1;
        Point point = new Point();
        // getSize reports the app-usable area, so system decorations such as the navigation bar
        // are left out.
        wm.getDefaultDisplay().getSize(point);
        return point.y;
    }

    /**
     * Return the points of screen width.
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) com.bz.bzcloudlibrary.CloudGameSdk.application.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return -1;
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point.x;
    }

    /**
     * Return the points of view height.
     */
    public static int getViewHeight(final View view) {
        return measureView(view)[1];
    }

    /**
     * Return the points of view width.
     */
    public static int getViewWidth(final View view) {
        return measureView(view)[0];
    }

    /**
     * View 测量
     *
     * @return 宽度为 [0] 高度为 [1]
     */
    public static int[] measureView(final View view) {
        // A view with no layout params is measured as MATCH_PARENT wide and WRAP_CONTENT tall.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // [1] 代表 高度 [0] 代表宽度
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        // The parent spec is 0, which is UNSPECIFIED. A fixed pixel lp.width becomes EXACTLY that
        // width; MATCH_PARENT and WRAP_CONTENT leave the width unconstrained.
        int widthMeasureSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int heightMeasureSpec;
        int lpHeight = lp.height;
        // Only a positive fixed height is exact. 0, MATCH_PARENT (-1) and WRAP_CONTENT (-2) let
        // the view report its natural height.
        if (lpHeight > 0) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        // measure() overwrites the view's measured size until the next layout pass measures it
        // again.
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * 通过 View.post 在 View 的消息队列中回调 listener
     *
     * @param view     目标 View
     * @param listener 回调，可为 null
     */
    public static void postWithCallback(final View view, final OnViewPostListener listener) {
        // The callback runs on the UI thread after messages already queued for the view. A null
        // listener makes this a no-op.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onViewPost(view);
                }
            }
        });
    }

    /**
     * View post 回调接口
     */
    public interface OnViewPostListener {
        /**
         * 回调
         *
         * @param view 目标 View
         */
        void onViewPost(View view);
    }

    /**
     * Return the points of screen height.
     * <p>Height include navigation bar</p>
     *
     * @return the points of screen height
     */
    public static int getRealScreenHeight() {
        WindowManager wm = (WindowManager) com.bz.bzcloudlibrary.CloudGameSdk.application.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return -1;
        Point point = new Point();
        // getRealSize exists from API 17 and includes the navigation bar. Older devices fall back
        // to getSize, which excludes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            wm.getDefaultDisplay().getSize(point);
        }
        return point.y;
    }

    /**
     * Return the points of screen width.
     */
    public static int getRealScreenWidth() {
        WindowManager wm = (WindowManager) com.bz.bzcloudlibrary.CloudGameSdk.application.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return -1;
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            wm.getDefaultDisplay().getSize(point);
        }
        return point.x;
    }

    /**
     * Return the status bar's height.
     *
     * @return the status bar's height
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // Looks up the framework dimen by name. If it is absent the id is 0, and
        // getDimensionPixelSize then throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Value of dp to value of px.
     *
     * @param dpValue The value of dp.
     * @return value of px
     */
    public static int dp2px(final float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 rounds positive results to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28. Negative inputs truncate toward zero instead.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Value of px to value of dp.
     *
     * @param pxValue The value of px.
     * @return value of dp
     */
    public static int px2dp(final float pxValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Example: 100px at density 2.75 gives 36.36 + 0.5, which truncates to 36dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Value of sp to value of px.
     *
     * @param spValue The value of sp.
     * @return value of px
     */
    public static int sp2px(final float spValue) {
        // scaledDensity includes the user's font-size setting, so sp results change when that
        // setting changes.
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Value of px to value of sp.
     *
     * @param pxValue The value of px.
     * @return value of sp
     */
    public static int px2sp(final float pxValue) {
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * Value of unit to value of px
     *
     * @param value value of input unit
     * @param unit  input unit type
     * @return value of affected unit to px value
     */
    public static float convertUnit(final float value, final int unit) {
        float pxValue = value;
        // System metrics are used, not the metrics of a particular Activity's resources.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        switch (unit) {
            case TypedValue.COMPLEX_UNIT_DIP:
                pxValue *= displayMetrics.density;
                break;
            case TypedValue.COMPLEX_UNIT_PX:
                break;
            case TypedValue.COMPLEX_UNIT_SP:
                pxValue *= displayMetrics.scaledDensity;
                break;
            case TypedValue.COMPLEX_UNIT_PT:
                // A point is 1/72 inch. Example: 36pt at xdpi 320 gives 36 × 320 / 72 = 160px.
                pxValue *= displayMetrics.xdpi;
                pxValue *= 1.0f / 72;
                break;
            case TypedValue.COMPLEX_UNIT_IN:
                // Physical units all use xdpi, the horizontal density, even for vertical sizes.
                pxValue *= displayMetrics.xdpi;
                break;
            case TypedValue.COMPLEX_UNIT_MM:
                pxValue *= displayMetrics.xdpi;
                // 25.4 mm per inch. Example: 10mm at xdpi 254 gives 100px.
                pxValue *= 1.0f / 25.4f;
                break;
            default:
                // An unknown unit yields 0, not the input value.
                pxValue = 0.f;
                break;
        }
        return pxValue;
    }

    /**
     * Uses the given context's resources, unlike the system-resource lookups above. Returns 0 when
     * the dimen is not defined.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        if (resourceId > 0) {
            int height = resources.getDimensionPixelSize(resourceId);
            return height;
        }
        return 0;
    }

}
