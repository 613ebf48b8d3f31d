/*
 * Connects a SaveMoneyCenterReturnInfoDelegate.ViewHolder to its row view. The constructor fills
 * tvReturn and tvQuan from the layout. unbind nulls both fields and the stored holder, so the view
 * can be released.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;
import com.xmbz.base.view.DrawableTextView;

public class SaveMoneyCenterReturnInfoDelegate$ViewHolder_ViewBinding implements Unbinder {

    private SaveMoneyCenterReturnInfoDelegate.ViewHolder holder;

    @UiThread
    public SaveMoneyCenterReturnInfoDelegate$ViewHolder_ViewBinding(SaveMoneyCenterReturnInfoDelegate.ViewHolder target, View source) {
        this.holder = target;

        // Each lookup throws if its id is missing or the view is not a DrawableTextView; the
        // message names the field that failed.
        target.tvReturn = Utils.findRequiredViewAsType(source, R.id.tv_return, "field 'tvReturn'", DrawableTextView.class);
        target.tvQuan = Utils.findRequiredViewAsType(source, R.id.tv_quan, "field 'tvQuan'", DrawableTextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SaveMoneyCenterReturnInfoDelegate.ViewHolder target = this.holder;
        // Calling unbind a second time throws, because the first call already set holder to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;

            target.tvReturn = null;
            target.tvQuan = null;
        }
    }
}
