/*
 * Builds a dark, rounded float holding a game icon and a caption; show adds it at the right edge
 * of an activity's content frame. While the float is draggable, it takes every touch from its
 * children. It moves with the finger once the finger has passed the touch slop, and it stays
 * inside its parent. A touch that never passes the slop counts as a tap. A tap launches the
 * package stored by setLaunchInfo, through the virtual engine or the device's launch intent, then
 * removes the float. With no package stored, a tap does nothing.
 */
package io.melrevan.virtualapp.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.DensityUtils;

import top.niunaijun.blackbox.BlackBoxCore;

/**
 * The small float over the screen while a reward ad plays: the game's icon with a line telling
 * that the game comes after the ad. It can be dragged (unless turned off); a tap starts the game
 * set by {@link #setLaunchInfo} and closes the float.
 */
public class RewordAdFloatView extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;
    private final int touchSlop;
    /**
     * True by default. When false, touches go back to the normal click handling.
     */
    private boolean draggable = true;
    private String launchPkg;
    private boolean blackStart;
    /**
     * These hold the finger's screen position and the view's position at ACTION_DOWN. Each move
     * places the view at that start position plus the finger's travel since then.
     */
    private float downRawX;
    private float downRawY;
    private float downX;
    private float downY;
    /**
     * Set once the finger has travelled past touchSlop. A gesture that sets it never ends in a
     * click.
     */
    private boolean dragging;

    public RewordAdFloatView(Activity activity) {
        super(activity);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DensityUtils.dp2px(8f);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(DensityUtils.dp2px(10f));
        setBackground(background);

        iconView = new ImageView(activity);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int iconSize = DensityUtils.dp2px(44f);
        addView(iconView, new LayoutParams(iconSize, iconSize));

        textView = new TextView(activity);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(11);
        textView.setText("看完广告进入游戏");
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DensityUtils.dp2px(4f);
        addView(textView, textParams);

        setOnClickListener(this::onFloatClick);
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /** "gameAd": the ad plays inside a running game, which comes back after it. */
    public void setFromType(String fromType) {
        if ("gameAd".equals(fromType)) {
            textView.setText("看完广告返回游戏");
        }
    }

    /**
     * The game a tap starts: in the virtual engine when blackStart is set, else the app installed
     * on the device.
     */
    public void setLaunchInfo(String launchPkg, boolean blackStart) {
        this.launchPkg = launchPkg;
        this.blackStart = blackStart;
    }

    /** Puts the float on the activity's screen, at its right edge. */
    public void show(Activity activity, String gameIcon) {
        // The app logo shows while the icon loads and stays if loading fails.
        Glide.with(iconView).load(gameIcon).placeholder(R.mipmap.sw_logo).error(R.mipmap.sw_logo).into(iconView);
        FrameLayout content = activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        params.rightMargin = DensityUtils.dp2px(12f);
        content.addView(this, params);
    }

    public void dismiss() {
        // Does nothing when the float is not attached, so dismiss may be called more than once.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void onFloatClick(View view) {
        if (TextUtils.isEmpty(launchPkg)) {
            return;
        }
        if (blackStart) {
            BlackBoxCore.get().launchApk(launchPkg, 0);
        } else {
            Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(launchPkg);
            // Null when the package has no launcher activity on the device; the float still
            // closes.
            if (intent != null) {
                getContext().startActivity(intent);
            }
        }
        dismiss();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Claims the whole gesture from the icon and the text, so a drag that starts on them moves
        // the float too.
        return draggable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!draggable) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // With a slop of 16 px, a move of 10 px right and 10 px down (about 14 px in all)
                // is still a tap. A move past 16 px starts the drag.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging && getParent() != null) {
                    View parent = (View) getParent();
                    // Clamped between 0 and the parent's width minus the float's width. With a
                    // parent 1080 px wide and a float 200 px wide, x stays within 0 to 880.
                    setX(Math.max(0, Math.min(parent.getWidth() - getWidth(), downX + dx)));
                    setY(Math.max(0, Math.min(parent.getHeight() - getHeight(), downY + dy)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // A release after a drag is swallowed, and ACTION_CANCEL falls to the default
                    // case without clicking.
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }
}
