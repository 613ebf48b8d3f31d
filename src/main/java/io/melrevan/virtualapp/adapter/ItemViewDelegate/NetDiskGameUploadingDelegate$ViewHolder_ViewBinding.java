/*
 * Binds the six view fields of a NetDiskGameUploadingDelegate.ViewHolder to views inside the
 * inflated row, and releases them on unbind. Each id is looked up under the source view and cast
 * to its field's class. unbind nulls the fields, and it works once for each binding.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

public class NetDiskGameUploadingDelegate$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Keeps the target between construction and unbind. Null means the fields were already
     * released.
     */
    private NetDiskGameUploadingDelegate.ViewHolder holder;

    @UiThread
    public NetDiskGameUploadingDelegate$ViewHolder_ViewBinding(
            NetDiskGameUploadingDelegate.ViewHolder target, View source) {
        this.holder = target;
        // A missing id or a view of another class fails here. The quoted text only names the field
        // in that error.
        target.tvGameName = Utils.findRequiredViewAsType(source, R.id.tv_game_name, "field 'tvGameName'", TextView.class);
        target.imgIcon = Utils.findRequiredViewAsType(source, R.id.img_game_icon, "field 'imgIcon'", ImageView.class);
        target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.progressBar4, "field 'mProgressbar'", ProgressBar.class);
        target.tvUploadProgress = Utils.findRequiredViewAsType(source, R.id.tv_upload_progress, "field 'tvUploadProgress'", TextView.class);
        target.mGroup = Utils.findRequiredViewAsType(source, R.id.group_progress, "field 'mGroup'", Group.class);
        target.imgMore = Utils.findRequiredViewAsType(source, R.id.img_more, "field 'imgMore'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NetDiskGameUploadingDelegate.ViewHolder holder = this.holder;
        // A repeated unbind throws here instead of nulling the fields a second time.
        if(holder == null) throw new IllegalStateException("Bindings already cleared.");
        // The stored reference is cleared first, so this binding is marked released before the
        // holder's fields are touched.
        this.holder = null;
        holder.tvGameName = null;
        holder.imgIcon = null;
        holder.mProgressbar = null;
        holder.tvUploadProgress = null;
        holder.mGroup = null;
        holder.imgMore = null;
    }
}
