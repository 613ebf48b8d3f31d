/*
 * Binds MyCouponReceiveFragment's single rv field to the RecyclerView with id rv in the inflated
 * layout, and throws if that view is missing or of another type. unbind clears it, and a second
 * unbind throws because target is nulled first.
 */
package io.melrevan.virtualapp.ui.me;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

public class MyCouponReceiveFragment_ViewBinding implements Unbinder {
    private MyCouponReceiveFragment target;

    @UiThread
    public MyCouponReceiveFragment_ViewBinding(MyCouponReceiveFragment target, View source) {
        this.target = target;

        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyCouponReceiveFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rv = null;
    }
}
