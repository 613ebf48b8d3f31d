/*
 * Shows a centered, non-cancelable message dialog on construction whose single exit view is handed
 * to the caller's listener.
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

public class RemainGameOfflineDialog extends Dialog {

    private final View.OnClickListener clickListener;

    public RemainGameOfflineDialog(@NonNull Context context, String tip, View.OnClickListener listener) {
        super(context, R.style.Cg_DialogTheme_dim);
        this.clickListener = listener;
        // Back and outside touches are disabled, so the exit view is the only way out and the
        // listener decides when the dialog closes.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_remain_game_offline);
        setupViews(context, tip);
    }

    private void setupViews(Context context, String tip) {
        View tvExit = findViewById(R.id.dialog_alert_exit);

        TextView tvMsg = findViewById(R.id.dialog_alert_message);
        tvMsg.setText(tip);

        // The listener receives the view, so this tag is how it reaches the dialog to dismiss it.
        tvExit.setTag(this);
        tvExit.setOnClickListener(clickListener);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        show();
    }
}
