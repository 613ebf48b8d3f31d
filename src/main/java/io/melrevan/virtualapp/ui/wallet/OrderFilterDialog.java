/*
 * Shows a bottom-anchored dialog for choosing an order type filter from six options. The
 * constructor wires the option views and shows the dialog at once. On a click, the chosen view is
 * tagged with an OrderFilterItem holding a type code and a label. It is then marked as selected
 * and passed to the caller's listener, and finally the dialog dismisses itself.
 */
package io.melrevan.virtualapp.ui.wallet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.bz.bzcloudlibrary.utils.ScreenUtils;
import com.calromex.record.R;

public class OrderFilterDialog extends Dialog {

    /**
     * Tracks which option is highlighted so the previous highlight can be removed; it never
     * becomes null after setup.
     */
    private View selectedView;

    public OrderFilterDialog(@NonNull Context context, View.OnClickListener listener) {
        super(context, R.style.DialogTheme_dim);
        setContentView(com.calromex.yunyou.R.layout.dialog_order_filter_type);
        setupViews(listener);
    }

    private void setupViews(View.OnClickListener listener) {
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        findViewById(com.calromex.yunyou.R.id.iv_dismiss).setOnClickListener(this::onDismissClick);

        // Every new dialog starts with the all option highlighted, since the layout is inflated
        // fresh in the constructor.
        selectedView = findViewById(com.calromex.yunyou.R.id.tv_all);
        selectedView.setSelected(true);

        // Each lambda captures the caller's listener, so every option reports to the same
        // callback.
        findViewById(com.calromex.yunyou.R.id.tv_all).setOnClickListener(v -> onAllClick(listener, v));
        findViewById(com.calromex.yunyou.R.id.tv_charge).setOnClickListener(v -> onChargeClick(listener, v));
        findViewById(com.calromex.yunyou.R.id.tv_Consumption).setOnClickListener(v -> onConsumptionClick(listener, v));
        findViewById(com.calromex.yunyou.R.id.tv_save_play).setOnClickListener(v -> onSaveAndPlayClick(listener, v));
        findViewById(com.calromex.yunyou.R.id.tv_small_recycler).setOnClickListener(v -> onSmallRecyclerClick(listener, v));
        findViewById(com.calromex.yunyou.R.id.tv_small_redemption).setOnClickListener(v -> onSmallRedemptionClick(listener, v));

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The smaller screen dimension gives the shorter side in either orientation, so the sheet
        // has the same width in portrait and landscape.
        params.width = Math.min(ScreenUtils.getRealScreenHeight(), ScreenUtils.getRealScreenWidth());
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        getWindow().setWindowAnimations(com.xmbz.base.R.style.Anim_bottomToTop300);
        show();
    }

    private void onDismissClick(View view) {
        dismiss();
    }

    private void onAllClick(View.OnClickListener listener, View view) {
        // The type codes are set here in the click handlers, not in the layout: 0 all, 5, 4, 3, 1
        // and 2 for the others. An option view carries no OrderFilterItem tag until it has been
        // clicked.
        view.setTag(new OrderFilterItem(0, "全部"));
        selectFilter(listener, view);
    }

    private void onChargeClick(View.OnClickListener listener, View view) {
        view.setTag(new OrderFilterItem(5, "充值"));
        selectFilter(listener, view);
    }

    private void onConsumptionClick(View.OnClickListener listener, View view) {
        view.setTag(new OrderFilterItem(4, "消费"));
        selectFilter(listener, view);
    }

    private void onSaveAndPlayClick(View.OnClickListener listener, View view) {
        view.setTag(new OrderFilterItem(3, "安心玩退款"));
        selectFilter(listener, view);
    }

    private void onSmallRecyclerClick(View.OnClickListener listener, View view) {
        view.setTag(new OrderFilterItem(1, "小号回收"));
        selectFilter(listener, view);
    }

    private void onSmallRedemptionClick(View.OnClickListener listener, View view) {
        view.setTag(new OrderFilterItem(2, "小号赎回"));
        selectFilter(listener, view);
    }

    private void selectFilter(View.OnClickListener listener, View v) {
        // Clearing the old highlight before setting the new one means clicking the current option
        // leaves it selected.
        selectedView.setSelected(false);
        v.setSelected(true);
        selectedView = v;
        // The listener gets the clicked view and reads the OrderFilterItem from its tag. It runs
        // before dismiss, while the dialog is still showing.
        listener.onClick(v);
        dismiss();
    }
}
