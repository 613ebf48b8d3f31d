/*
 * Assigns four view fields of a BaseMainHomeListFragment from a source view by id, and clears them
 * again on unbind. The constructor uses findRequiredViewAsType, which throws if a view is missing
 * or of the wrong type. A layout that loses one of these ids therefore fails when the view is
 * bound.
 */
package io.melrevan.virtualapp.ui.home;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.DefaultLoadingView;

/**
 * Assigns a home tab's container, refresh layout, loading view and list by id; ButterKnife finds
 * it for each tab through the tab's superclass.
 */
public class BaseMainHomeListFragment_ViewBinding implements Unbinder {
  private BaseMainHomeListFragment target;

  @UiThread
  public BaseMainHomeListFragment_ViewBinding(BaseMainHomeListFragment target, View source) {
    this.target = target;

    target.mContainerView = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainerView'", ViewGroup.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", DefaultLoadingView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseMainHomeListFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws; unbind must run exactly once
    // per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerView = null;
    target.mRefreshLayout = null;
    target.mLoadingView = null;
    target.recyclerView = null;
  }
}
