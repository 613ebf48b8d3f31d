/*
 * Connects the two views of a CloudVipPayClosePowerDelegate.ViewHolder and later releases them.
 * The constructor fills ivIcon and tvName from the row view. unbind may run only once, and after
 * it both holder fields are null.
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

/**
 * Binds iv_icon and tv_name of a perk row, and clears them on unbind.
 */
public class CloudVipPayClosePowerDelegate$ViewHolder_ViewBinding implements Unbinder {
    private CloudVipPayClosePowerDelegate.ViewHolder target;

    @UiThread
    public CloudVipPayClosePowerDelegate$ViewHolder_ViewBinding(CloudVipPayClosePowerDelegate.ViewHolder target, View source) {
        this.target = target;

        // Throws if the row has no view with this id or the view is another type, so a broken
        // layout fails at bind time.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CloudVipPayClosePowerDelegate.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIcon = null;
        target.tvName = null;
    }
}
