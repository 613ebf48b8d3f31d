/*
 * Binds the two views that AbsSearchFragment annotates. The constructor finds each required view
 * by id inside source, checks its type and assigns it to the fragment's field. unbind drops the
 * target and clears both fields, so later view access through the fragment sees null.
 */
package io.melrevan.virtualapp.ui.search;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.DefaultLoadingView;

public class AbsSearchFragment_ViewBinding implements Unbinder {
    private AbsSearchFragment target;

    @UiThread
    public AbsSearchFragment_ViewBinding(AbsSearchFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.defaultLoadingView = Utils.findRequiredViewAsType(source, R.id.default_loading_view, "field 'defaultLoadingView'", DefaultLoadingView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AbsSearchFragment target = this.target;
        if (target == null) {
            // A second call throws, because the first call set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;
        target.defaultLoadingView = null;
    }
}
