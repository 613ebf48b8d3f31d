/*
 * Connects CloudVipPayCloseDialog's annotated fields to the inflated layout. The constructor looks
 * up five ids in the source view and assigns each view to the dialog, including the StrokeTextView
 * title and the RecyclerView. unbind clears them once, and a repeated call fails.
 */
package io.melrevan.virtualapp.dialog.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.StrokeTextView;

/**
 * 开通vip支付取消弹框
 */
public class CloudVipPayCloseDialog_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and the first unbind.
     */
    private CloudVipPayCloseDialog target;

    @UiThread
    public CloudVipPayCloseDialog_ViewBinding(CloudVipPayCloseDialog target, View source) {
        this.target = target;

        // A missing id or a view of another type throws here, before the dialog's onViewCreated
        // can use the field.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", StrokeTextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_vip_content, "field 'recyclerView'", RecyclerView.class);
        target.tvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tvCommit'", TextView.class);
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CloudVipPayCloseDialog target = this.target;
        // Guards against unbinding twice by throwing IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvContent = null;
        target.recyclerView = null;
        target.tvCommit = null;
        target.ivClose = null;
    }
}
