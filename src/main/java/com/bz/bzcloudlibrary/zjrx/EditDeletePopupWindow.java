/*
 * Shows a focusable popup, sized to its content, that drops down below an anchor view; clicks on
 * both of its items go to the one listener given at construction, which receives the clicked view.
 */
package com.bz.bzcloudlibrary.zjrx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bz.bzcloudlibrary.R;

/** An archive's menu of two items, tagged "edit" and "delete", that report to one listener. */
public class EditDeletePopupWindow extends PopupWindow {

    public EditDeletePopupWindow(Context context, View.OnClickListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.popuwindow_edit_delete, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With this flag, a tap outside the popup dismisses it.
        setOutsideTouchable(true);
        getContentView().findViewById(R.id.tv_edit).setOnClickListener(listener);
        getContentView().findViewById(R.id.tv_del).setOnClickListener(listener);
    }

    public void showAt(View anchor) {
        showAsDropDown(anchor);
    }
}
