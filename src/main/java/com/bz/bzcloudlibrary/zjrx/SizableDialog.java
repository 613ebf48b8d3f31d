package com.bz.bzcloudlibrary.zjrx;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

/**
 * 程序可以在任何需要的时侯随意改变dialog的大小
 */
public class SizableDialog extends Dialog {
    /**
     * 0 means no height cap. Only sizeToScreenMinus sets it, and show() applies it only when it is
     * positive.
     */
    private int maxHeight = 0;
    protected WindowManager.LayoutParams layoutParams;
    protected Window window;
    /**
     * True only while setupWindow's show()/cancel() pair runs. During that time window and
     * layoutParams are still null, so show() must skip the sizing block.
     */
    private boolean initializing;
    /**
     * Set by the methods that fix an explicit size, and cleared by sizeToScreenMinus. While it is
     * true, show() does not apply the maxHeight cap.
     */
    private boolean sizeRequested;

    public SizableDialog(final Context ctx, final View view) {
        super(ctx);
        setupWindow(view);
    }

    protected int dpToPx(final Context activity, final float dp) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 10 dp at density 2.75 is 27.5, plus 0.5, which
        // truncates to 28.
        return (int) ((dp * scale) + 0.5f);
    }

    @CallSuper
    protected void setupWindow(final View view) {
        // This must be set before show(), which would otherwise read window and layoutParams while
        // they are still null.
        initializing = true;
        // Show and cancel once so the window is created before it is configured
        show();
        cancel();
        initializing = false;
        // window and layoutParams exist only from here on. Every sizing method and show() depends
        // on them.
        window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setContentView(view);
        layoutParams = window.getAttributes();
    }

    public boolean isInitializing() {
        return initializing;
    }

    @CallSuper
    @Override
    public void cancel() {
        // Cancelling a dialog that is not showing does nothing, so the cancel() in setupWindow and
        // repeated calls are harmless.
        if (isShowing()) {
            super.cancel();
        }
    }

    public SizableDialog setTransparentBackground() {
        window.setBackgroundDrawableResource(android.R.color.transparent);
        return this;
    }

    public SizableDialog setTransparentWindow() {
        window.setBackgroundDrawableResource(android.R.color.transparent);
        return this;
    }

    /**
     * Sets the dialog width to the screen width minus an offset, and limits the height
     * to the screen height minus an offset.
     *
     * @param wSpace How many pixels to shrink width.
     * @param hSpace How many pixels to shrink the maximum height.
     */
    public SizableDialog sizeToScreenMinus(int wSpace, int hSpace) {
        sizeRequested = false;
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The cap only takes effect at show(). On a 1920 px tall screen with hSpace 200, any
        // height above 1720 is cut to 1720. If the result is 0 or less, the cap is off.
        maxHeight = dm.heightPixels - hSpace;
        layoutParams.width = dm.widthPixels - wSpace;
        window.setAttributes(layoutParams);
        return this;
    }

    /**
     * Sets the dialog width to the shorter side of the screen, minus an offset.
     *
     * @param wSpace How many pixels to shrink width.
     */
    public SizableDialog setSquareWidth(int wSpace) {
        sizeRequested = true;
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Uses the shorter side so the width fits in either orientation. For example, 1080x1920
        // with wSpace 40 gives 1040.
        layoutParams.width = Math.min(dm.widthPixels, dm.heightPixels) - wSpace;
        window.setAttributes(layoutParams);
        return this;
    }

    /**
     * Sets the dialog size to match the size of the screen, minus offsets.
     *
     * @param wSpace How many pixels to shrink width.
     * @param hSpace How many pixels to shrink height.
     */
    public SizableDialog setSizeMinus(int wSpace, int hSpace) {
        sizeRequested = true;
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        layoutParams.height = dm.heightPixels - hSpace;
        layoutParams.width = dm.widthPixels - wSpace;
        window.setAttributes(layoutParams);
        return this;
    }

    /**
     * Sets the dialog size to match the screen height, but natural width.
     */
    public SizableDialog matchScreenHeightWrapWidth() {
        sizeRequested = true;
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        layoutParams.height = dm.heightPixels;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        return this;
    }

    /**
     * Forces the dialog position.
     *
     * @param gravity the window gravity
     */
    public SizableDialog setGravity(int gravity) {
        layoutParams.gravity = gravity;
        window.setAttributes(layoutParams);
        return this;
    }

    /**
     * Sets the dialog size to match the width of the screen only. Normally used for dialogs that anchor on the top or bottom of
     * the screen.
     */
    public SizableDialog matchScreenWidth() {
        // This does not touch sizeRequested, so a cap from an earlier sizeToScreenMinus still
        // applies at show().
        window.setBackgroundDrawableResource(android.R.color.transparent);
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        layoutParams.width = dm.widthPixels;
        window.setAttributes(layoutParams);
        return this;
    }

    /**
     * 设置对话框大小
     */
    public SizableDialog expandWidth(int wSpace){
        sizeRequested = true;
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        layoutParams.height = dm.heightPixels;
        // wSpace is added here, not subtracted, so the width is the screen width plus wSpace.
        layoutParams.width = dm.widthPixels+wSpace;
        window.setAttributes(layoutParams);
        return this;
    }
    /**
     * Limits the height to the maximum set by sizeToScreenMinus, then shows the dialog.
     */
    @Override
    @CallSuper
    public void show() {
        // The cap only lowers positive heights. WRAP_CONTENT and MATCH_PARENT are negative
        // constants, so they never exceed maxHeight and are left as they are.
        if (!initializing && !sizeRequested) {
            DisplayMetrics dm = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (maxHeight > 0 && layoutParams.height > maxHeight) {
                layoutParams.height = maxHeight;
            }
            window.setAttributes(layoutParams);
        }
        // Any exception from super.show() is printed and swallowed, so callers cannot tell that
        // showing failed.
        try {
            if (!isShowing()) {
                super.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This leaves window and layoutParams null. A subclass using this constructor must call
     * setupWindow before any sizing method or show().
     */
    protected SizableDialog(@NonNull Context context) {
        super(context);
    }
}
