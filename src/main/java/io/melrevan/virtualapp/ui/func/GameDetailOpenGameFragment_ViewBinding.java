/*
 * Butter Knife binding for GameDetailOpenGameFragment. The constructor fills loadingView and
 * recyclerView from the inflated view, and unbind sets them back to null.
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

public class GameDetailOpenGameFragment_ViewBinding implements Unbinder {
  private GameDetailOpenGameFragment target;

  @UiThread
  public GameDetailOpenGameFragment_ViewBinding(GameDetailOpenGameFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, so the
    // layout must provide both views.
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", DefaultLoadingView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameDetailOpenGameFragment target = this.target;
    // A second call to unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.recyclerView = null;
  }
}
