/*
 * Binds MainRankListFragment's recycler view and loading view by id from the inflated layout,
 * failing when either one is missing or has the wrong type, and clears both fields on unbind.
 * Clicks are not wired here. Unbinding works only once: the target reference is cleared first, so
 * a second call throws.
 */
package io.melrevan.virtualapp.ui.rank;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.DefaultLoadingView;

public class MainRankListFragment_ViewBinding implements Unbinder {
    private MainRankListFragment target;

    @UiThread
    public MainRankListFragment_ViewBinding(MainRankListFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.defaultLoading_view, "field 'mLoadingView'", DefaultLoadingView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainRankListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so the null check above rejects any repeated unbind.
        this.target = null;

        target.recyclerView = null;
        target.mLoadingView = null;
    }
}
