/*
 * Binds and releases the ivImg field of a CommentDetailHeaderPicsAdapter.ViewHolder. The
 * constructor finds R.id.iv_img in the item view and casts it to ImageView, while unbind clears
 * the field and the kept target.
 */
package io.melrevan.virtualapp.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

public class CommentDetailHeaderPicsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CommentDetailHeaderPicsAdapter.ViewHolder target;

    @UiThread
    public CommentDetailHeaderPicsAdapter$ViewHolder_ViewBinding(CommentDetailHeaderPicsAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentDetailHeaderPicsAdapter.ViewHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivImg = null;
    }
}
