/*
 * Binds the icon and name views of an OftenPlayGameItemViewDelegate.ViewHolder by id and clears
 * both on unbind. unbind works once per binding and throws on a repeat call.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.CircleProgressImageView;
import io.melrevan.virtualapp.view.RecentGameUpdateTextView;

public class OftenPlayGameItemViewDelegate$ViewHolder_ViewBinding implements Unbinder {
    private OftenPlayGameItemViewDelegate.ViewHolder holder;

    @UiThread
    public OftenPlayGameItemViewDelegate$ViewHolder_ViewBinding(OftenPlayGameItemViewDelegate.ViewHolder target,
            View source) {
        this.holder = target;
        // Both lookups require the id to be present under source with the custom view's class.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", CircleProgressImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", RecentGameUpdateTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OftenPlayGameItemViewDelegate.ViewHolder holder = this.holder;
        // Guards against releasing the same binding twice.
        if(holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;
        holder.ivIcon = null;
        holder.tvName = null;
    }
}
