/*
 * Connects a SaveMoneyCenterTitleDelegate.ViewHolder to its header view. The constructor fills
 * tvTitle and tvMore with StrokeTextView children. unbind nulls both fields and the stored holder.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.StrokeTextView;

public class SaveMoneyCenterTitleDelegate$ViewHolder_ViewBinding implements Unbinder {

    private SaveMoneyCenterTitleDelegate.ViewHolder holder;

    @UiThread
    public SaveMoneyCenterTitleDelegate$ViewHolder_ViewBinding(SaveMoneyCenterTitleDelegate.ViewHolder target, View source) {
        this.holder = target;

        // Throws if tv_title or tv_more is missing or is not a StrokeTextView, naming the field in
        // the message.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", StrokeTextView.class);
        target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", StrokeTextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SaveMoneyCenterTitleDelegate.ViewHolder target = this.holder;
        // A repeated unbind throws, since the holder reference was cleared by the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;

            target.tvTitle = null;
            target.tvMore = null;
        }
    }
}
