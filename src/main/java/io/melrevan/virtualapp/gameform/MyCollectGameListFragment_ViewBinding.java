/*
 * Generated ButterKnife binding for MyCollectGameListFragment: the constructor looks up its
 * RecyclerView and loading view in the fragment's view, and unbind nulls both fields. No click
 * listeners are set, so unbind has only fields to clear.
 */
package io.melrevan.virtualapp.gameform;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.DefaultLoadingView;

public class MyCollectGameListFragment_ViewBinding implements Unbinder {
    private MyCollectGameListFragment target;

    @UiThread
    public MyCollectGameListFragment_ViewBinding(MyCollectGameListFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.defaultLoadingView = Utils.findRequiredViewAsType(source, R.id.defaultLoading_view, "field 'defaultLoadingView'", DefaultLoadingView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyCollectGameListFragment fragment = this.target;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind call throw.
        this.target = null;

        fragment.recyclerView = null;
        fragment.defaultLoadingView = null;
    }
}
