/*
 * Wires a NetDiskListFragment to its views: the constructor looks up the list and loading views in
 * the given root and assigns them to the fragment's fields, and unbind clears them again.
 */
package io.melrevan.virtualapp.ui.local;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.DefaultLoadingView;

public class NetDiskListFragment_ViewBinding implements Unbinder {
  private NetDiskListFragment target;

  @UiThread
  public NetDiskListFragment_ViewBinding(NetDiskListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has another type; the quoted text
    // names the field in that message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_common, "field 'recyclerView'", RecyclerView.class);
    target.defaultLoadingView = Utils.findRequiredViewAsType(source, R.id.defaultLoading_view, "field 'defaultLoadingView'", DefaultLoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NetDiskListFragment target = this.target;
    // A second unbind throws, because the first one nulls target, so each binder can be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.defaultLoadingView = null;
  }
}
