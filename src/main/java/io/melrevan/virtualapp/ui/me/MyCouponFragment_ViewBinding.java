/*
 * Binds MyCouponFragment's ten view fields to the views of its inflated layout and clears them
 * again. The constructor looks up each id in source, and Butterknife's required-view lookups throw
 * an exception naming the field when an id is missing or has another type. unbind nulls every
 * field and the stored target, so a second call throws.
 */
package io.melrevan.virtualapp.ui.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.DefaultLoadingView;

public class MyCouponFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null marks the bindings as already released.
     */
    private MyCouponFragment target;

    @UiThread
    public MyCouponFragment_ViewBinding(MyCouponFragment target, View source) {
        this.target = target;

        target.tvReceive = Utils.findRequiredViewAsType(source, R.id.tv_receive, "field 'tvReceive'", TextView.class);
        target.tvExpire = Utils.findRequiredViewAsType(source, R.id.tv_expire, "field 'tvExpire'", TextView.class);
        target.clContent = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'clContent'", ConstraintLayout.class);
        // viewBg is held as a plain View, so this lookup has no type check.
        target.viewBg = Utils.findRequiredView(source, R.id.view_bg, "field 'viewBg'");
        target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'ivEmpty'", ImageView.class);
        target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
        target.tvHotCoupon = Utils.findRequiredViewAsType(source, R.id.tv_hot_coupon, "field 'tvHotCoupon'", TextView.class);
        target.rvHotCoupon = Utils.findRequiredViewAsType(source, R.id.rv_hot_coupon, "field 'rvHotCoupon'", RecyclerView.class);
        target.clEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'clEmpty'", ConstraintLayout.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", DefaultLoadingView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyCouponFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that any later unbind call reaches the exception above.
        this.target = null;

        target.tvReceive = null;
        target.tvExpire = null;
        target.clContent = null;
        target.viewBg = null;
        target.ivEmpty = null;
        target.tvDes = null;
        target.tvHotCoupon = null;
        target.rvHotCoupon = null;
        target.clEmpty = null;
        target.loadingView = null;
    }
}
