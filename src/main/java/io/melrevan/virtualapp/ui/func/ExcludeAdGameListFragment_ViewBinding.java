/*
 * Binds the fragment's three required views from the inflated layout to its fields by id, and
 * nulls them again on unbind.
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

public class ExcludeAdGameListFragment_ViewBinding implements Unbinder {
  private ExcludeAdGameListFragment target;

  @UiThread
  public ExcludeAdGameListFragment_ViewBinding(ExcludeAdGameListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if the id is absent or the view has
    // a different type.
    target.viewSearchBar = Utils.findRequiredViewAsType(source, R.id.view_search_bar, "field 'viewSearchBar'", ExcludeAdGameSearchTitleBarView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.defaultLoadingView = Utils.findRequiredViewAsType(source, R.id.default_loading_view, "field 'defaultLoadingView'", DefaultLoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExcludeAdGameListFragment target = this.target;
    // A second unbind throws here, because target is cleared before the fragment's view fields are
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewSearchBar = null;
    target.recyclerView = null;
    target.defaultLoadingView = null;
  }
}
