/*
 * Bottom-anchored payment sheet for one 省钱卡 item, built on the same layout and window setup as
 * CloudGamePayDialog. setSaveMoneyItem must run before the view is created, since onViewCreated
 * reads the item to fill the title and price. The confirm click reads the ivZfbSelect marker's
 * visibility to choose "alipay" or "weixin". It then passes only the item's id to
 * PayManager.paySaveMoneyCard, together with the caller's ResultCallback. The close icon reports
 * ("", 199) to that callback.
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

import io.melrevan.virtualapp.bean.SaveMoneyCenterBean;
import io.melrevan.virtualapp.callback.ResultCallback;
import io.melrevan.virtualapp.manager.PayManager;
import io.melrevan.virtualapp.utils.SafeClickListener;

/**
 * 省钱卡支付弹框
 */
public class SaveMoneyPayDialog extends AbsDialogFragment {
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


    private SaveMoneyCenterBean.ListBean saveMoneyItem;
    private ResultCallback resultCallback;
    /**
     * Null until a confirm click with an item set. After that it holds "alipay" or "weixin",
     * exposed by getPayMethod.
     */
    private String payMethod;   //当前支付方式
    private int payType;   //当前点近的支付类型


    @Override
    protected int getLayoutId() {
        // Inflates the same layout id as CloudGamePayDialog, so both classes bind the same eight
        // view ids.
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
     * Only stores the item and callback. The texts are filled later in onViewCreated, so a call
     * after the view exists changes the payment target but not the shown price.
     */
    public void setSaveMoneyItem(SaveMoneyCenterBean.ListBean cardData, ResultCallback resultCallback) {
        this.saveMoneyItem = cardData;
        this.resultCallback = resultCallback;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivClose.setOnClickListener(this::dismissWithCancel);
        tvZfb.setOnClickListener(v->selectAlipay(v));
        tvWx.setOnClickListener(v->selectWechat(v));

        if (saveMoneyItem != null) {
            // The title is "省钱卡" followed by the item title. For a title "X", it shows "省钱卡X".
            tvTitle.setText("省钱卡" + saveMoneyItem.getTitle());
            tvMoneyNum.setText(saveMoneyItem.getPrice());
            tvCommit.setText(String.format("确认支付%s", saveMoneyItem.getPrice()));
        }
        tvCommit.setOnClickListener(payClickListener);
    }

    /**
     * Reports ("", 199) even when getDialog() is null and nothing was dismissed.
     */
    private void dismissWithCancel(View v) {
        if (getDialog() != null) {
            getDialog().dismiss();
        }
        if (resultCallback != null) {
            resultCallback.onResult("", 199);
        }
    }

    private void selectAlipay(View v) {
        ivZfbSelect.setVisibility(View.VISIBLE);
        ivWxSelect.setVisibility(View.GONE);
    }
    private void selectWechat(View v) {
        ivZfbSelect.setVisibility(View.GONE);
        ivWxSelect.setVisibility(View.VISIBLE);
    }

    private SafeClickListener payClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            // With no item set, a confirm click does nothing and payMethod stays null.
            if (saveMoneyItem != null) {
                // Any state other than the ivZfbSelect marker being visible, including both
                // markers hidden, pays with "weixin".
                if (ivZfbSelect.getVisibility() == View.VISIBLE) {
                    payMethod = "alipay";
                    // Sends the item's id rather than the item, so PayManager sees nothing else
                    // about the card.
                    PayManager.getInstance().paySaveMoneyCard(getActivity(), saveMoneyItem.getId(), "alipay", resultCallback);
                } else {
                    payMethod = "weixin";
                    PayManager.getInstance().paySaveMoneyCard(getActivity(), saveMoneyItem.getId(), "weixin", resultCallback);
                }
            }
        }
    };
}
