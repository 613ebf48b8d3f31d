/*
 * Centered dialog that offers a VIP product again after a payment was cancelled. The title shows
 * the product name and price, and a four-column grid lists up to four of its interests. setData
 * must run before the view is created. Without it, only the close icon is wired, and it dismisses
 * without calling back. With data, confirm reports (productData, 200) and close reports ("", 199)
 * to the caller's ResultCallback, and the caller decides what happens next.
 */
package io.melrevan.virtualapp.dialog.pay;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ScreenUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.SpacingDecoration;
import com.xmbz.base.view.AbsDialogFragment;

import io.melrevan.virtualapp.adapter.ItemViewDelegate.CloudVipPayClosePowerDelegate;
import io.melrevan.virtualapp.bean.CloudVipBean;
import io.melrevan.virtualapp.callback.ResultCallback;
import io.melrevan.virtualapp.view.StrokeTextView;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 开通vip支付取消弹框
 */
public class CloudVipPayCloseDialog extends AbsDialogFragment {
    @BindView(R.id.tv_title)
    StrokeTextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.rv_vip_content)
    RecyclerView recyclerView;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    @BindView(R.id.iv_close)
    ImageView ivClose;

    private CloudVipBean.ProductBean productData;
    private ResultCallback resultCallback;
    /**
     * Starts empty and is never reassigned. setData appends to it, so calling setData twice keeps
     * the earlier entries as well.
     */
    private ArrayList<CloudVipBean.InterestsBean> interests = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_cloud_vip_pay_close_tip;
    }

    @Override
    protected void setupWindowParams(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: if ScreenUtils.getScreenWidth() is 1080 and dp2px(90) is 270 (density 3), the width is 810 px.
        params.width = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(90.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * Returns false, whereas both pay sheets return true.
     */
    @Override
    protected boolean isCancelableOnBack() {
        return false;
    }

     /**
      * Copies at most the first four interests. For example, six entries give the first four and
      * two give both. A null interests list throws NullPointerException at size().
      */
     public void setData(CloudVipBean.ProductBean cardData, ArrayList<CloudVipBean.InterestsBean> interests, ResultCallback resultCallback) {
        this.productData = cardData;
        this.resultCallback = resultCallback;
        for (int i = 0; i < interests.size() && i < 4; i++) {
            this.interests.add(interests.get(i));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fallback when setData never ran. tvCommit gets no listener, and the close icon uses
        // dismissOnly, so the caller hears nothing.
        if (productData == null || interests == null) {
            ivClose.setOnClickListener(this::dismissOnly);
            return;
        }
        // For a product named "A" priced "30", the title becomes "开通A仅30元". The price is inserted
        // as the bean returns it.
        tvTitle.setText(String.format("开通%s仅%s元", productData.getName(), productData.getPrice()));

        // Four columns to match the cap of four interests applied in setData.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // The delegate's click lambda is empty, so tapping an interest item does nothing here.
        adapter.register(CloudVipBean.InterestsBean.class, new CloudVipPayClosePowerDelegate((s, p) -> {

        }));
        adapter.setItems(interests);
        // Spacing for the four-column grid. With ScreenUtils.getScreenWidth() at 1080 and dp2px(325) at 975, (1080 -
        // 975) / 3 = 35 px. Integer division drops any remainder.
        int itemWidth = (ScreenUtils.getScreenWidth() - DensityUtils.dp2px(325.0F)) / 3;
        recyclerView.addItemDecoration(new SpacingDecoration(itemWidth,0,false));
        recyclerView.setAdapter(adapter);

        ivClose.setOnClickListener(this::dismissWithCancel);
        tvCommit.setOnClickListener(this::confirmPayment);
    }

    private void dismissOnly(View v) {
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }
    private void dismissWithCancel(View v) {
        if (getDialog() != null) {
            getDialog().dismiss();
        }
        if (resultCallback != null) {
            resultCallback.onResult("", 199);
        }
    }

    /**
     * Passes the product object itself, not a string, with code 200. The dialog starts no payment
     * on its own.
     */
    private void confirmPayment(View v) {
        if (getDialog() != null) {
            getDialog().dismiss();
        }
        if (resultCallback != null) {
            resultCallback.onResult(productData, 200);
        }
    }
}
