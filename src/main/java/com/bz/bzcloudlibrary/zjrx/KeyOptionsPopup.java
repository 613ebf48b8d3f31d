/*
 * Shows a focusable popup of three actions for a custom key, all routed to one shared click
 * listener that finds the key through each view's tag. Callers bind a LocationBean first, which
 * sets the tags and whether the edit-again row is visible, then call showAnchored. That method
 * places the popup below the anchor or, when it would run past the screen bottom, above it.
 */
package com.bz.bzcloudlibrary.zjrx;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.entity.LocationBean;
import com.bz.bzcloudlibrary.utils.ScreenUtils;

/**
 * Options popup for a custom key, shown below or above its anchor view.
 */
public class KeyOptionsPopup extends PopupWindow {

    private final TextView editAgainText;
    private final TextView deleteText;
    private final TextView modifyNameText;

    /**
     * Set by showAnchored, so the listener can ask which key view opened the popup.
     */
    private View anchorView;
    /**
     * Read once here and reused by every showAnchored call.
     */
    private final int screenHeight;

    private View.OnClickListener listener;

    public KeyOptionsPopup(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
        screenHeight = ScreenUtils.getScreenHeight();
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // Focusable together with outside-touchable lets a tap outside or the back key close the
        // popup.
        setFocusable(true);

        View view = LayoutInflater.from(context).inflate(R.layout.popuwindow_custom_key_options, null);

        editAgainText = view.findViewById(R.id.tv_edit_again);
        deleteText = view.findViewById(R.id.tv_delete_btn);
        modifyNameText = view.findViewById(R.id.tv_to_modify_name);

        deleteText.setOnClickListener(listener);
        modifyNameText.setOnClickListener(listener);
        editAgainText.setOnClickListener(listener);

        setContentView(view);
        // Above API 28 the popup's content asks for the immersive full-screen layout flags with
        // hidden status and navigation bars.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public View getAnchorView() {
        return anchorView;
    }

    public void showAnchored(View anchorView) {
        this.anchorView = anchorView;
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int anchorViewInScreenY = location[1];
        // On API 24 the popup is placed with absolute screen coordinates worked out from the
        // anchor instead of as a drop-down.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            int bottom = anchorViewInScreenY + anchorView.getHeight();
            // The assumed popup height is 129 dp with the edit-again row and 86 dp without it, so
            // bindBean must run first for this estimate to match the content.
            int popHeight = ScreenUtils.dp2px(editAgainText.getVisibility() != View.GONE ? 129f : 86f);
            boolean outOfScreen = bottom + popHeight > screenHeight;
            if (outOfScreen) {
                // Placing it above the anchor gives y = anchor top - popup height - anchor height;
                // e.g. top 1800, popup 387 px and anchor 150 px give 1263.
                int offsetY = anchorViewInScreenY - popHeight - anchorView.getHeight();
                showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, offsetY);
            } else {
                int offsetY = bottom;
                showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, offsetY);
            }
        } else {
            int popHeight = ScreenUtils.dp2px(editAgainText.getVisibility() != View.GONE ? 129f : 86f);
            boolean outOfScreen = anchorViewInScreenY + popHeight + anchorView.getMeasuredHeight() > screenHeight;
            if (outOfScreen) {
                // Drop-down offsets start at the anchor's bottom, so rising by popup height plus
                // anchor height plus 20 px puts it above; e.g. 387 + 150 + 20 gives an offset of
                // -557.
                int offsetY = -(popHeight + (anchorView.getHeight() + 20));
                showAsDropDown(anchorView, 0, offsetY);
            } else {
                showAsDropDown(anchorView, 0, 0);
            }
        }

    }

    public void bindBean(LocationBean bean) {
        String style = bean.getStyle();
        if ("merge".equals(style)) {
            editAgainText.setVisibility(View.VISIBLE);
        } else {
            editAgainText.setVisibility(View.GONE);
        }
        // The shared listener gets only the clicked view, so each of the three actions carries the
        // bean as its tag.
        editAgainText.setTag(bean);
        deleteText.setTag(bean);
        modifyNameText.setTag(bean);
    }
}
