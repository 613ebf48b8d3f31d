/*
 * Butter Knife binding that assigns textview and mLoadingView of GameDetailProtocolFragment from
 * the inflated view and clears both on unbind.
 */
package io.melrevan.virtualapp.ui.func;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.DefaultLoadingView;

public class GameDetailProtocolFragment_ViewBinding implements Unbinder {
  private GameDetailProtocolFragment target;

  @UiThread
  public GameDetailProtocolFragment_ViewBinding(GameDetailProtocolFragment target, View source) {
    this.target = target;

    target.textview = Utils.findRequiredViewAsType(source, R.id.textview, "field 'textview'", TextView.class);
    // The layout id here is defaultLoading_view, not the loadingView id the other fragments bind.
    // A missing or mistyped view makes this call throw.
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.defaultLoading_view, "field 'mLoadingView'", DefaultLoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameDetailProtocolFragment target = this.target;
    // Calling unbind twice throws, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textview = null;
    target.mLoadingView = null;
  }
}
