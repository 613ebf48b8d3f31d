/*
 * Shows a bottom-anchored payment sheet for one cloud-game product, either a VIP product or a time
 * product, and starts payment through PayManager with the method the user picked. A caller must
 * call setVipProduct or setTimeProduct before the view is created, because onViewCreated reads
 * payType and the stored product to fill the title, price and confirm button. The choice of method
 * lives only in the visibility of the two select markers, which the confirm listener reads to pick
 * "alipay" or "weixin". The caller's ResultCallback is handed on to PayManager, and the close icon
 * sends it ("", 199) directly.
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

import butterknife.BindView;

import com.calromex.yunyou.R;
import com.xmbz.base.view.AbsDialogFragment;

import io.melrevan.virtualapp.bean.CloudTimeBean;
import io.melrevan.virtualapp.bean.CloudVipBean;
import io.melrevan.virtualapp.callback.ResultCallback;
import io.melrevan.virtualapp.manager.PayManager;
import io.melrevan.virtualapp.utils.SafeClickListener;

/**
 * 云游戏支付弹框
 */
public class CloudGamePayDialog extends AbsDialogFragment {
    /**
     * Values for payType. Whichever setter ran last decides which product onViewCreated shows and
     * which PayManager call the confirm click makes.
     */
    public static final int PAY_TYPE_VIP = 0x123;
    public static final int PAY_TYPE_TIME = 0x124;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_money_num)
    TextView tvMoneyNum;
    @BindView(R.id.iv_zfb_select)
    ImageView ivZfbSelect;
    @BindView(R.id.iv_wx_select)
    ImageView ivWxSelect;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    @BindView(R.id.tv_zfb)
    TextView tvZfb;
    @BindView(R.id.tv_wx)
    TextView tvWx;


    /**
     * Only the product that matches payType is read, so the other one may stay null.
     */
    private CloudVipBean.ProductBean vipProduct;
    private CloudTimeBean.ProductBean timeProduct;
    private ResultCallback resultCallback;
    /**
     * Stays null until the confirm button is clicked. After that it holds "alipay" or "weixin",
     * readable through getPayMethod.
     */
    private String payMethod;   //当前支付方式
    /**
     * Stays 0 if no setter ran. Then neither branch in onViewCreated or the pay click matches, so
     * no text is set and a confirm click starts nothing.
     */
    private int payType;   //当前点近的支付类型


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_cloud_game_pay;
    }

    @Override
    protected void setupWindowParams(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setWindowAnimations(com.xmbz.base.R.style.Anim_bottomToTop300);
    }

    @Override
    protected boolean isCancelableOnBack() {
        return true;
    }

    public String getPayMethod() {
        return payMethod;
    }

    /**
     * Stores the product, the callback and the type. These values are only read in onViewCreated
     * and at click time, so calling this after the view exists does not refresh the texts.
     */
    public void setTimeProduct(CloudTimeBean.ProductBean cardData, ResultCallback resultCallback) {
        timeProduct = cardData;
        payType = PAY_TYPE_TIME;
        this.resultCallback = resultCallback;
    }

    public void setVipProduct(CloudVipBean.ProductBean cardData, ResultCallback resultCallback) {
        vipProduct = cardData;
        payType = PAY_TYPE_VIP;
        this.resultCallback = resultCallback;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivClose.setOnClickListener(this::dismissWithCancel);
        tvZfb.setOnClickListener(v->selectAlipay(v));
        tvWx.setOnClickListener(v->selectWechat(v));

        // With payType 0 or a null product, the title, price and button keep whatever text the
        // layout gives them.
        if (payType == PAY_TYPE_VIP && vipProduct != null) {
            tvTitle.setText(vipProduct.getName());
            tvMoneyNum.setText(vipProduct.getPrice());
            tvCommit.setText(String.format("确认支付%s", vipProduct.getPrice()));
        } else if (payType == PAY_TYPE_TIME){
            if (timeProduct != null) {
                tvTitle.setText(timeProduct.getName());
                tvMoneyNum.setText(timeProduct.getPrice());
                tvCommit.setText(String.format("确认支付%s", timeProduct.getPrice()));
            }
        }
        // Attached whatever the branch, so the confirm button is always clickable, even when no
        // product was set.
        tvCommit.setOnClickListener(payClickListener);
    }

    /**
     * Dismisses first and then reports ("", 199). The callback still fires when getDialog() is
     * null and nothing was dismissed.
     */
    private void dismissWithCancel(View v) {
        if (getDialog() != null) {
            getDialog().dismiss();
        }
        if (resultCallback != null) {
            resultCallback.onResult("", 199);
        }
    }

    /**
     * Each selector leaves exactly one marker visible. The pay click tests only ivZfbSelect, so
     * these two methods are the only things in this class that change the chosen method.
     */
    private void selectAlipay(View v) {
        ivZfbSelect.setVisibility(View.VISIBLE);
        ivWxSelect.setVisibility(View.GONE);
    }
    private void selectWechat(View v) {
        ivZfbSelect.setVisibility(View.GONE);
        ivWxSelect.setVisibility(View.VISIBLE);
    }

    /**
     * Does not dismiss the dialog itself. The outcome reaches the caller only through
     * resultCallback, which PayManager receives.
     */
    private SafeClickListener payClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            if (payType ==  PAY_TYPE_VIP) {
                // Any state other than the ivZfbSelect marker being visible, including both
                // markers hidden, pays with "weixin".
                if (ivZfbSelect.getVisibility() == View.VISIBLE) {
                    payMethod = "alipay";
                    PayManager.getInstance().payCloudVip(getActivity(), vipProduct, "alipay", resultCallback);
                } else {
                    payMethod = "weixin";
                    PayManager.getInstance().payCloudVip(getActivity(), vipProduct, "weixin", resultCallback);
                }
            } else if (payType == PAY_TYPE_TIME) {
                if (ivZfbSelect.getVisibility() == View.VISIBLE) {
                    payMethod = "alipay";
                    PayManager.getInstance().payCloudTime(getActivity(), timeProduct, "alipay", resultCallback);
                } else {
                    payMethod = "weixin";
                    PayManager.getInstance().payCloudTime(getActivity(), timeProduct, "weixin", resultCallback);
                }
            }
        }
    };
}
