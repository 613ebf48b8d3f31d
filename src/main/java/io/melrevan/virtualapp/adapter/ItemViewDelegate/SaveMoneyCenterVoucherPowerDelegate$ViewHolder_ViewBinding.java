/*
 * Connects a SaveMoneyCenterVoucherPowerDelegate.ViewHolder to its card view. The constructor
 * fills tvIndex, tvTitle and llContent from the layout. unbind nulls all three fields and the
 * stored holder, so the card view can be freed.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

public class SaveMoneyCenterVoucherPowerDelegate$ViewHolder_ViewBinding implements Unbinder {

    private SaveMoneyCenterVoucherPowerDelegate.ViewHolder holder;

    @UiThread
    public SaveMoneyCenterVoucherPowerDelegate$ViewHolder_ViewBinding(SaveMoneyCenterVoucherPowerDelegate.ViewHolder target, View source) {
        this.holder = target;

        // Each lookup throws if its id is missing from the layout or the view has the wrong type;
        // the message names the field that failed.
        target.tvIndex = Utils.findRequiredViewAsType(source, R.id.tv_index, "field 'tvIndex'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // llContent must be a LinearLayout because the delegate adds voucher rows into it at bind
        // time.
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SaveMoneyCenterVoucherPowerDelegate.ViewHolder target = this.holder;
        // A second unbind throws because the holder was already set to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;

            target.tvIndex = null;
            target.tvTitle = null;
            target.llContent = null;
        }
    }
}
