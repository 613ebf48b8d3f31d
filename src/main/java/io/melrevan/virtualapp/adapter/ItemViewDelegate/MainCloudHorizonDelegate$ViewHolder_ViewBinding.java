/*
 * Binds the icon and game-name views of a horizontal cloud-game card into its holder. Each lookup
 * throws if the id is missing or the view is of the wrong class. unbind nulls both fields and
 * throws if called again, because it clears target first.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

public class MainCloudHorizonDelegate$ViewHolder_ViewBinding implements Unbinder {
  private MainCloudHorizonDelegate.ViewHolder target;

  @UiThread
  public MainCloudHorizonDelegate$ViewHolder_ViewBinding(MainCloudHorizonDelegate.ViewHolder target,
      View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'",ImageView.class);
    target.tvGameName = Utils.findRequiredViewAsType(source, R.id.tv_game_name, "field 'tvGameName'",TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainCloudHorizonDelegate.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvGameName = null;
  }
}
