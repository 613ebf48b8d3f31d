/*
 * Builds a bottom-anchored action sheet with edit, delete and cancel rows and shows it from the
 * constructor, so a caller only has to construct it. Edit reports code 200 and delete reports code
 * 199 through the callback, and both rows then dismiss the sheet; cancel only dismisses and
 * reports nothing.
 */
package com.bz.bzcloudlibrary.archive;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bz.bzcloudlibrary.ActionCallback;
import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.utils.ScreenUtils;

public class ArchiveMoreDialog extends Dialog {
    private final ActionCallback callback;

    public ArchiveMoreDialog(@NonNull Context context, boolean delButtonTip, ActionCallback callback) {
        super(context, R.style.Cg_DialogTheme_dim);
        this.callback = callback;
        setContentView(R.layout.dialog_game_archive_operate_more);

        setupViews(delButtonTip);

    }

    private void setupViews(boolean delButtonTip) {
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        findViewById(R.id.tv_edit).setOnClickListener(this::onEditClick);
        findViewById(R.id.tv_del).setOnClickListener(this::onDeleteClick);
        findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);

        TextView textView = findViewById(R.id.tv_del);
        // When the flag is false, the delete row shows a different label but keeps its click
        // handler and still reports code 199.
        if (!delButtonTip) {
            textView.setText("取消公开");
        }

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Width uses the shorter screen side, so the sheet is the same width in either
        // orientation, e.g. 1080 on a 1080x2340 screen.
        lp.width = Math.min(ScreenUtils.getRealScreenHeight(), ScreenUtils.getRealScreenWidth());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        this.getWindow().setAttributes(lp);
        this.getWindow().setWindowAnimations(R.style.Anim_bottomToTop300);

        show();
    }

    private void onEditClick(View v) {
        if (callback != null) {
            callback.onResult("", 200);
        }
        dismiss();
    }

    private void onDeleteClick(View v) {
        if (callback != null) {
            callback.onResult("", 199);
        }
        dismiss();
    }

    private void onCancelClick(View v) {
        dismiss();
    }
}
