/*
 * Binds the loading view and the RecyclerView of a GameDetailCouponFragment from its root view,
 * and clears both on unbind. The fragment's list setup and loading states use these fields, so
 * they must be bound before initView runs.
 */
package io.melrevan.virtualapp.ui.func;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.DefaultLoadingView;

public class GameDetailCouponFragment_ViewBinding implements Unbinder {
    private GameDetailCouponFragment target;

    @UiThread
    public GameDetailCouponFragment_ViewBinding(GameDetailCouponFragment target, View source) {
        this.target = target;

        // Throws if the source tree lacks either id or holds the wrong view class there; the
        // quoted text names the field in the error.
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", DefaultLoadingView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GameDetailCouponFragment target = this.target;
        // Nulling the target first makes a second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLoadingView = null;
        target.recyclerView = null;
    }
}
