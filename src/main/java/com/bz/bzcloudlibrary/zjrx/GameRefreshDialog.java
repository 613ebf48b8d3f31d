/*
 * Shows a centered prompt on construction that offers to restart the cloud game. Refresh asks the
 * WhaleCloud engine singleton to restart, dismisses, then calls the caller's listener with this
 * dialog and which 0; cancel only dismisses.
 */
package com.bz.bzcloudlibrary.zjrx;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.entity.zjrx.GamePara;
import com.zjrx.jyengine.WhaleCloud;

public class GameRefreshDialog extends Dialog {
    private final GamePara gamePara;

    public GameRefreshDialog(@NonNull Context context, GamePara gamePara, DialogInterface.OnClickListener listener) {
        super(context, R.style.Cg_DialogTheme_dim);
        this.gamePara = gamePara;
        setContentView(R.layout.dialog_game_refresh_tip);
        setupViews(context, listener);
    }

    private void setupViews(Context context, DialogInterface.OnClickListener listener) {
        View tvCancel = findViewById(R.id.dialog_alert_cancel);
        // Cancel's own handler dismisses directly, so the tag only matters to code that inspects
        // the view.
        tvCancel.setTag(this);
        tvCancel.setOnClickListener(this::onCancelClicked);
        TextView tvExit = findViewById(R.id.dialog_alert_refresh);
        tvExit.setOnClickListener(v1 -> onRefreshClicked(listener, v1));

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        show();
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    private void onRefreshClicked(@NonNull DialogInterface.OnClickListener listener, View v) {
        // The restart request goes out before dismissing and notifying, so by the time the
        // listener runs the restart is already requested and the dialog is closed.
        WhaleCloud.getInstance().sendRestartGame("", true);
        dismiss();
        // The listener must not be null, since it is called without a check.
        listener.onClick(this, 0);
    }

}
