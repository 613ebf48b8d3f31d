/*
 * Shows a centered exit confirmation as soon as it is constructed. The continue view only
 * dismisses it, while the exit view goes to the caller's listener with the dialog stored as that
 * view's tag.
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

public class ExitConfirmDialog extends Dialog {

    private final View.OnClickListener clickListener;

    public ExitConfirmDialog(@NonNull Context context, View.OnClickListener listener) {
        super(context, R.style.Cg_DialogTheme_dim);
        this.clickListener = listener;
        setContentView(R.layout.dialog_exit_confirm);
        setupViews(context);
    }

    private void setupViews(Context context) {
        View tvExit = findViewById(R.id.dialog_alert_exit);
        // The listener receives only the view, so the tag is how it reaches this dialog; the exit
        // path does not dismiss the dialog itself, which leaves that to the listener.
        tvExit.setTag(this);
        tvExit.setOnClickListener(clickListener);
        TextView tvCancel = findViewById(R.id.dialog_alert_continue);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        show();
    }
}
