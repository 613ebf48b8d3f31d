/*
 * Fills DiscoverMoreFragment's RecyclerView and loading view from the fragment's root view,
 * failing if either id is missing or has another type. unbind sets both fields back to null and
 * throws IllegalStateException on a second call.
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

public class DiscoverMoreFragment_ViewBinding implements Unbinder {
  private DiscoverMoreFragment target;

  @UiThread
  public DiscoverMoreFragment_ViewBinding(DiscoverMoreFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.defaultLoading_view, "field 'mLoadingView'", DefaultLoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverMoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, getRecyclerView returns null, which the activity checks before calling
    // refreshList.
    target.recyclerView = null;
    target.mLoadingView = null;
  }
}
