/*
 * Builds a centred confirmation dialog from the dialog_visible_confirm layout, and the constructor
 * shows it at once. The continue view runs the caller's listener, and the exit view only dismisses
 * the dialog.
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

public class ConfirmDialog extends Dialog {
    private final View.OnClickListener continueListener;
    public ConfirmDialog(@NonNull Context context, View.OnClickListener click) {
        super(context, R.style.Cg_DialogTheme_dim);
        this.continueListener = click;
        this.setContentView(R.layout.dialog_visible_confirm);
        initViews(context);
    }
    private void initViews(Context ctx){
        View cont = findViewById(R.id.dialog_alert_continue);
        // The dialog is stored as the continue view's tag, so the caller's listener can reach it
        // through v.getTag(), for example to dismiss it.
        cont.setTag(this);
        cont.setOnClickListener(continueListener);
        TextView view = findViewById(R.id.dialog_alert_exit);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.gravity = Gravity.CENTER;
        window.setAttributes(p);
        // Because this runs inside the constructor, constructing a ConfirmDialog is enough to
        // display it.
        this.show();
    }
}
