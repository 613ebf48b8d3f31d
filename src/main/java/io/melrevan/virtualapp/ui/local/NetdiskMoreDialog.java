/*
 * Bottom-anchored action dialog offering start, download and delete for one item, each as a text
 * and an icon. Tapping any of those six views tags the view with an OrderFilterItem (0 start, 1
 * down, 2 delete) and marks it selected. The view is then passed to the caller's listener and the
 * dialog closes, so the caller reads the tag to learn the action.
 */
package io.melrevan.virtualapp.ui.local;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ScreenUtils;
import com.calromex.record.R;

import io.melrevan.virtualapp.ui.wallet.OrderFilterItem;

public class NetdiskMoreDialog extends Dialog {

    /**
     * Kept as fields because the constructor changes them for type 2 after setupButtons has found
     * them.
     */
    private TextView startText;
    private TextView downText;
    private ImageView downIcon;

    /**
     * Constructing the dialog also shows it. Type 2 relabels the start action and hides the
     * download text and icon, leaving start and delete; any other type keeps all three.
     * setupButtons must run first, since it assigns the fields used here.
     */
    public NetdiskMoreDialog(@NonNull Context context, int type, View.OnClickListener listener) {
        super(context, R.style.DialogTheme_dim);
        setContentView(com.calromex.yunyou.R.layout.dialog_netdisk_list_more);
        setupButtons(listener);
        if (type == 2) {
            startText.setText("重试");
            downText.setVisibility(View.GONE);
            downIcon.setVisibility(View.GONE);
        }
    }

    private void setupButtons(View.OnClickListener listener) {
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // Cancel only dismisses; the caller's listener is not called.
        findViewById(com.calromex.yunyou.R.id.tv_cancel).setOnClickListener(view -> onCancelClicked(view));

        startText = findViewById(com.calromex.yunyou.R.id.tv_netdisk_app_start);
        startText.setOnClickListener(view -> onStartTextClicked(listener, view));

        downText = findViewById(com.calromex.yunyou.R.id.tv_netdisk_app_down);
        downText.setOnClickListener(view -> onDownTextClicked(listener, view));

        findViewById(com.calromex.yunyou.R.id.tv_netdisk_app_delete).setOnClickListener(view -> onDeleteTextClicked(listener, view));

        findViewById(com.calromex.yunyou.R.id.img_netdisk_app_start).setOnClickListener(view -> onStartIconClicked(listener, view));

        downIcon = findViewById(com.calromex.yunyou.R.id.img_netdisk_app_down);
        downIcon.setOnClickListener(view -> onDownIconClicked(listener, view));

        findViewById(com.calromex.yunyou.R.id.img_netdisk_app_delete).setOnClickListener(view -> onDeleteIconClicked(listener, view));

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Uses the smaller screen side, so in landscape the sheet is no wider than in portrait:
        // 1080 on a 2340x1080 screen.
        params.width = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        // -2 is WindowManager.LayoutParams.WRAP_CONTENT, so the height follows the layout.
        params.height = -2;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        getWindow().setWindowAnimations(com.xmbz.base.R.style.Anim_bottomToTop300);
        // Called from setupButtons, so the dialog appears as soon as it is constructed.
        show();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void onStartTextClicked(View.OnClickListener listener, View view) {
        // The text and icon handlers for one action set equal tags; only the view passed on
        // differs.
        view.setTag(new OrderFilterItem(0, "start"));
        notifyAndDismiss(listener, view);
    }

    private void onDownTextClicked(View.OnClickListener listener, View view) {
        view.setTag(new OrderFilterItem(1, "down"));
        notifyAndDismiss(listener, view);
    }

    private void onDeleteTextClicked(View.OnClickListener listener, View view) {
        view.setTag(new OrderFilterItem(2, "delete"));
        notifyAndDismiss(listener, view);
    }

    private void onStartIconClicked(View.OnClickListener listener, View view) {
        view.setTag(new OrderFilterItem(0, "start"));
        notifyAndDismiss(listener, view);
    }

    private void onDownIconClicked(View.OnClickListener listener, View view) {
        view.setTag(new OrderFilterItem(1, "down"));
        notifyAndDismiss(listener, view);
    }

    private void onDeleteIconClicked(View.OnClickListener listener, View view) {
        view.setTag(new OrderFilterItem(2, "delete"));
        notifyAndDismiss(listener, view);
    }

    /**
     * Selected is set before the listener runs so the listener can read that state; dismissal
     * comes last, after the listener has returned.
     */
    private void notifyAndDismiss(View.OnClickListener listener, View v) {
        v.setSelected(true);
        listener.onClick(v);
        dismiss();
    }
}
