/*
 * Shows a centered two-choice dialog on construction. Both choices dismiss it first and then hand
 * the clicked view to the same listener, which has to tell them apart from the view it receives.
 */
package com.bz.bzcloudlibrary.zjrx;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bz.bzcloudlibrary.R;

public class SaveConfirmDialog extends Dialog {

    private final View.OnClickListener clickListener;

    public SaveConfirmDialog(@NonNull Context context, View.OnClickListener listener) {
        super(context, R.style.Cg_DialogTheme_dim);
        this.clickListener = listener;
        setContentView(R.layout.dialog_save_confirm);
        setupViews(context);
    }

    private void setupViews(Context context) {
        View tvCancel = findViewById(R.id.dialog_alert_continue);
        // Only the continue view carries the dialog as its tag; the exit view has no tag set here.
        tvCancel.setTag(this);
        tvCancel.setOnClickListener(this::onContinueClicked);
        TextView tvExit = findViewById(R.id.dialog_alert_exit);
        tvExit.setOnClickListener(v -> onExitClicked(v));

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        show();
    }

    private void onContinueClicked(View v) {
        dismiss();
        // Dismissing first means the listener always runs with this dialog already closed.
        clickListener.onClick(v);
    }

    private void onExitClicked(View v) {
        dismiss();
        clickListener.onClick(v);
    }
}
