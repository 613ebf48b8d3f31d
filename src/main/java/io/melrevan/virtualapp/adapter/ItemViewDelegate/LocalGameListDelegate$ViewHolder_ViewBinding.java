/*
 * Binds the three views of a local game list row into its holder and clears them again. The
 * constructor looks up each view by id inside the given root and casts it to the named class.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.StrokeTextView;

public class LocalGameListDelegate$ViewHolder_ViewBinding implements Unbinder {
  private LocalGameListDelegate.ViewHolder target;

  @UiThread
  public LocalGameListDelegate$ViewHolder_ViewBinding(LocalGameListDelegate.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is of another
    // class. The quoted field name appears in that error.
    target.gameIcon = Utils.findRequiredViewAsType(source, R.id.gameIcon, "field 'gameIcon'",ImageView.class);
    target.gameName = Utils.findRequiredViewAsType(source, R.id.gameName, "field 'gameName'",StrokeTextView.class);
    target.cbSelect = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'cbSelect'",CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalGameListDelegate.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameIcon = null;
    target.gameName = null;
    target.cbSelect = null;
  }
}
