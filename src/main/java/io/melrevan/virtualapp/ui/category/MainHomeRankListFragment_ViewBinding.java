/*
 * ButterKnife binder that takes the RecyclerView and loading view of MainHomeRankListFragment from
 * the inflated layout and nulls them in unbind. A second unbind throws.
 */
package io.melrevan.virtualapp.ui.category;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.DefaultLoadingView;

public class MainHomeRankListFragment_ViewBinding implements Unbinder {
    private MainHomeRankListFragment target;

    @UiThread
    public MainHomeRankListFragment_ViewBinding(MainHomeRankListFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or has another view type, so the layout must keep
        // both views.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'mLoadingView'", DefaultLoadingView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainHomeRankListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.mLoadingView = null;
    }
}
