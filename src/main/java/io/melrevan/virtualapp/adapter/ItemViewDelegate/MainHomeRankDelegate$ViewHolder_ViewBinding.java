/*
 * Connects the rank card holder's single container field to its view and clears it on unbind. A
 * second unbind throws because the holder reference is already null.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

public class MainHomeRankDelegate$ViewHolder_ViewBinding implements Unbinder {
    private MainHomeRankDelegate.ViewHolder holder;

    @UiThread
    public MainHomeRankDelegate$ViewHolder_ViewBinding(MainHomeRankDelegate.ViewHolder viewHolder, View view) {
        this.holder = viewHolder;
        // Throws if the row has no ll_container or it is not a LinearLayout.
        viewHolder.llContainer = Utils.findRequiredViewAsType(view, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainHomeRankDelegate.ViewHolder viewHolder = this.holder;
        if (viewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;
        viewHolder.llContainer = null;
    }
}
