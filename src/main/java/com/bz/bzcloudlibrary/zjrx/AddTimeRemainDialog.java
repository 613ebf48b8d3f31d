/*
 * A dimmed dialog stating the minutes left, with two buttons. The caller's listener handles
 * add-time, and the other button just closes the dialog.
 */
package com.bz.bzcloudlibrary.zjrx;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.bz.bzcloudlibrary.R;

/** Tells how many minutes of play are left; its button (id tv_addTime) asks for more. */
public class AddTimeRemainDialog extends Dialog {
    private final TextView messageView;

    public AddTimeRemainDialog(Context context, android.view.View.OnClickListener listener) {
        super(context, R.style.Cg_DialogTheme_dim);
        setContentView(R.layout.dialog_add_time_remain);
        messageView = findViewById(R.id.dialog_alert_message);
        findViewById(R.id.tv_addTime).setOnClickListener(listener);
        findViewById(R.id.dialog_alert_continue).setOnClickListener(v -> dismiss());
    }

    /**
     * Sets the message from the minutes given, so 5 asks whether to add time with 5 minutes left.
     */
    public void setRemainMinutes(int minutes) {
        messageView.setText("游戏剩余时长" + minutes + "分钟，是否续时？");
    }
}
