/*
 * Binds the single nested RecyclerView of a GameDetailVerticalListRvDelegate row holder by id, and
 * clears that field on unbind.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

public class GameDetailVerticalListRvDelegate$ViewHolder_ViewBinding implements Unbinder {
  private GameDetailVerticalListRvDelegate.ViewHolder target;

  @UiThread
  public GameDetailVerticalListRvDelegate$ViewHolder_ViewBinding(
      GameDetailVerticalListRvDelegate.ViewHolder target, View source) {
    this.target = target;

    // A missing recyclerView id, or a view of another type, makes the constructor throw.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameDetailVerticalListRvDelegate.ViewHolder target = this.target;
    // Unbinding twice throws, since the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
