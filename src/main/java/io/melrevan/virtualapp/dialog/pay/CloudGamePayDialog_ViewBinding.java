/*
 * Connects CloudGamePayDialog's annotated view fields to the inflated layout. The constructor
 * looks up each of the eight ids in the source view and writes the result into the dialog's field.
 * unbind clears them again and may run only once per binding.
 */
package io.melrevan.virtualapp.dialog.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

/**
 * 云游戏支付弹框
 */
public class CloudGamePayDialog_ViewBinding implements Unbinder {
    /**
     * Held from construction until unbind. A null value marks that the bindings were already
     * cleared.
     */
    private CloudGamePayDialog target;

    @UiThread
    public CloudGamePayDialog_ViewBinding(CloudGamePayDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has a different type. The
        // quoted field name is used in that error message.
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvMoneyNum = Utils.findRequiredViewAsType(source, R.id.tv_money_num, "field 'tvMoneyNum'", TextView.class);
        target.ivZfbSelect = Utils.findRequiredViewAsType(source, R.id.iv_zfb_select, "field 'ivZfbSelect'", ImageView.class);
        target.ivWxSelect = Utils.findRequiredViewAsType(source, R.id.iv_wx_select, "field 'ivWxSelect'", ImageView.class);
        target.tvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tvCommit'", TextView.class);
        target.tvZfb = Utils.findRequiredViewAsType(source, R.id.tv_zfb, "field 'tvZfb'", TextView.class);
        target.tvWx = Utils.findRequiredViewAsType(source, R.id.tv_wx, "field 'tvWx'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CloudGamePayDialog target = this.target;
        // A second unbind call throws here instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field lets the dialog drop its references to the old view tree.
        target.ivClose = null;
        target.tvTitle = null;
        target.tvMoneyNum = null;
        target.ivZfbSelect = null;
        target.ivWxSelect = null;
        target.tvCommit = null;
        target.tvZfb = null;
        target.tvWx = null;
    }
}
