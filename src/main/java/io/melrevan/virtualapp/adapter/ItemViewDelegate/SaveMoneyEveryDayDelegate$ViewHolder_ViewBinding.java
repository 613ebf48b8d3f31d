/*
 * Connects a SaveMoneyEveryDayDelegate.ViewHolder to its row view. The constructor fills tvIndex,
 * tvTitle and ivVoucher from the layout. unbind nulls the three fields and the stored holder, so
 * the row view can be released.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

public class SaveMoneyEveryDayDelegate$ViewHolder_ViewBinding implements Unbinder {

    private SaveMoneyEveryDayDelegate.ViewHolder holder;

    @UiThread
    public SaveMoneyEveryDayDelegate$ViewHolder_ViewBinding(SaveMoneyEveryDayDelegate.ViewHolder target, View source) {
        this.holder = target;

        // Throws if tv_index or tv_title is missing or is not a TextView, naming the field in the
        // message.
        target.tvIndex = Utils.findRequiredViewAsType(source, R.id.tv_index, "field 'tvIndex'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // The icon slot must be an ImageView, because the delegate loads the bean's icon image
        // into it.
        target.ivVoucher = Utils.findRequiredViewAsType(source, R.id.iv_voucher, "field 'ivVoucher'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SaveMoneyEveryDayDelegate.ViewHolder target = this.holder;
        // Calling unbind again throws, because the first call cleared holder.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;

            target.tvIndex = null;
            target.tvTitle = null;
            target.ivVoucher = null;
        }
    }
}
