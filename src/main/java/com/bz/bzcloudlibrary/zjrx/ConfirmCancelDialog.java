/*
 * Builds a modal two-button dialog that fills in a title and body, relabels its buttons only when
 * labels are given, sizes itself from the screen's shorter side and shows itself from the
 * constructor. Each button reports to the ActionCallback with an empty string and a code, 199 for
 * cancel and 200 for confirm, then dismisses. A null callback makes both buttons simply dismiss.
 */
package com.bz.bzcloudlibrary.zjrx;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bz.bzcloudlibrary.ActionCallback;
import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.utils.ScreenUtils;

public class ConfirmCancelDialog extends Dialog {

    /**
     * May be null; both click handlers check it before reporting a result.
     */
    private final ActionCallback callback;

    public ConfirmCancelDialog(@NonNull Context context, String title, String content, String submitText, String cancelText, ActionCallback callback) {
        super(context, R.style.Cg_DialogTheme_dim);
        this.callback = callback;
        setContentView(R.layout.dialog_tip_cancel_sure);
        setupViews(title, content, submitText, cancelText);
    }

    public ConfirmCancelDialog(@NonNull Context context, String title, String content, ActionCallback callback) {
        super(context, R.style.Cg_DialogTheme_dim);
        this.callback = callback;
        setContentView(R.layout.dialog_tip_cancel_sure);
        // Empty labels keep the layout's default button texts, because setupViews only overrides
        // labels that are non-empty.
        setupViews(title, content, "", "");
    }

    private void setupViews(String title, String content, String submitText, String cancelText) {
        // Neither outside touches nor the back key close it, so one of the two buttons is the only
        // way out and the callback always gets exactly one result.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvContent = findViewById(R.id.tv_content);
        tvTitle.setText(title);
        tvContent.setText(content);

        Button btnCancel = findViewById(R.id.btn_cancel);
        Button btnSure = findViewById(R.id.btn_sure);
        if (!TextUtils.isEmpty(submitText)) {
            btnSure.setText(submitText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            btnCancel.setText(cancelText);
        }
        btnCancel.setOnClickListener(this::onCancelClicked);
        btnSure.setOnClickListener(this::onSureClicked);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width comes from the shorter real screen side so the dialog fits in portrait and
        // landscape alike; e.g. on a 1080x2340 screen where dp2px(88f) is 264, the width is 1080 -
        // 264 = 816 px.
        final int screenMinSide = Math.min(ScreenUtils.getRealScreenWidth(), ScreenUtils.getRealScreenHeight());
        params.width = screenMinSide - ScreenUtils.dp2px(88f);
        window.setAttributes(params);

        // Constructing the dialog is enough to make it visible, so construction must happen on the
        // UI thread.
        show();
    }

    private void onCancelClicked(View v) {
        if (callback != null) {
            callback.onResult("", 199);
        }
        dismiss();
    }

    private void onSureClicked(View v) {
        if (callback != null) {
            callback.onResult("", 200);
        }
        dismiss();
    }
}
