/*
 * Butter Knife binding for GameDetailRebateActiveFragment. It fills loadingView and recyclerView
 * from the inflated view and clears them on unbind.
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

public class GameDetailRebateActiveFragment_ViewBinding implements Unbinder {
  private GameDetailRebateActiveFragment target;

  @UiThread
  public GameDetailRebateActiveFragment_ViewBinding(GameDetailRebateActiveFragment target,
      View source) {
    this.target = target;

    // Throws if the layout lacks either id or holds a view of another type under it.
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", DefaultLoadingView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameDetailRebateActiveFragment target = this.target;
    // A second call to unbind throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.recyclerView = null;
  }
}
