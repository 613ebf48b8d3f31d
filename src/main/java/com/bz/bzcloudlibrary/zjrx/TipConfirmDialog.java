/*
 * Shows a single-button tip dialog, 273 dp wide, that also closes on an outside touch or the back
 * key. The button reports code 200 with an empty string to the callback and then dismisses.
 */
package com.bz.bzcloudlibrary.zjrx;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bz.bzcloudlibrary.ActionCallback;
import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.utils.ScreenUtils;
import com.bz.bzcloudlibrary.widget.StrokeTextView;

public class TipConfirmDialog extends Dialog {

    private final ActionCallback callback;

    public TipConfirmDialog(@NonNull Context context, String title, String content, ActionCallback callback) {
        super(context, R.style.Cg_DialogTheme_dim);
        this.callback = callback;
        setContentView(R.layout.dialog_tip_confrim);
        setupViews(title, content);
    }

    private void setupViews(String title, String content) {
        // Back or an outside touch closes it without calling the callback, so only the button
        // produces a result.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvContent = findViewById(R.id.tv_content);
        tvTitle.setText(title);
        tvContent.setText(content);

        StrokeTextView btnConfirm = findViewById(R.id.tv_close);
        btnConfirm.setOnClickListener(this::onCloseClicked);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.dp2px(273f);
        window.setAttributes(params);

        show();
    }

    private void onCloseClicked(View v) {
        // The dismiss sits inside the null check, so with a null callback the button leaves the
        // dialog open and only back or an outside touch closes it.
        if (callback != null) {
            callback.onResult("", 200);
            dismiss();
        }
    }
}
