/*
 * Binds the search bar, the RecyclerView and the loading view of a GameCoinVlideListFragment from
 * its root view, and clears them on unbind. The fragment reads these fields as soon as its view is
 * set up, so binding must come first. Unbinding nulls them, and any later touch of those fields
 * has to check for null.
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
import io.melrevan.virtualapp.view.ExcludeAdGameSearchTitleBarView;

public class GameCoinVlideListFragment_ViewBinding implements Unbinder {
    private GameCoinVlideListFragment target;

    @UiThread
    public GameCoinVlideListFragment_ViewBinding(GameCoinVlideListFragment target, View source) {
        this.target = target;

        // A lookup throws if its id is absent from the source tree or the view is of another
        // class, so the layout must hold all three ids.
        target.viewSearchBar = Utils.findRequiredViewAsType(source, R.id.view_search_bar, "field 'viewSearchBar'", ExcludeAdGameSearchTitleBarView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.defaultLoadingView = Utils.findRequiredViewAsType(source, R.id.default_loading_view, "field 'defaultLoadingView'", DefaultLoadingView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GameCoinVlideListFragment target = this.target;
        // The target is nulled before the fields, so a repeated unbind throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewSearchBar = null;
        target.recyclerView = null;
        target.defaultLoadingView = null;
    }
}
