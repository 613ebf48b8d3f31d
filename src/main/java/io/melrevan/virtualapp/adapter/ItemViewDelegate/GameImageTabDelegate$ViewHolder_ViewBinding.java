/*
 * Binds the four image views of a GameImageTabDelegate row holder: cover, play button, mask and
 * selection border. The constructor finds each required view by id and stores it in the holder.
 * unbind nulls those fields once and throws if the binding was already cleared.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

public class GameImageTabDelegate$ViewHolder_ViewBinding implements Unbinder {
  private GameImageTabDelegate.ViewHolder holder;

  @UiThread
  public GameImageTabDelegate$ViewHolder_ViewBinding(GameImageTabDelegate.ViewHolder target,
      View source) {
    this.holder = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.ivPlayBtn = Utils.findRequiredViewAsType(source, R.id.iv_play_btn, "field 'ivPlayBtn'", ImageView.class);
    target.ivMask = Utils.findRequiredViewAsType(source, R.id.iv_mask, "field 'ivMask'", ImageView.class);
    // The field ivBoard is found under the id iv_tab_select_board; the field name and the id
    // differ here.
    target.ivBoard = Utils.findRequiredViewAsType(source, R.id.iv_tab_select_board, "field 'ivBoard'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    GameImageTabDelegate.ViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.ivCover = null;
    holder.ivPlayBtn = null;
    holder.ivMask = null;
    holder.ivBoard = null;
  }
}
