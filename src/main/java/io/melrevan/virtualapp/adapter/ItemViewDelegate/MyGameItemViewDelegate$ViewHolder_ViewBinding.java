/*
 * Attaches a MyGameItemViewDelegate.ViewHolder to its row. The constructor resolves eight child
 * views by id, including the custom avatar and start-button types, and unbind() releases them.
 * ButterKnife.bind in the holder's constructor reaches this class by name. Binding happens once,
 * and unbind() may follow once; a second call throws IllegalStateException.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.CircleProgressImageView;
import io.melrevan.virtualapp.view.StrokeTextView;
import io.melrevan.virtualapp.view.SwGameListBtn;

public class MyGameItemViewDelegate$ViewHolder_ViewBinding implements Unbinder {
  private MyGameItemViewDelegate.ViewHolder viewHolder;

  @UiThread
  public MyGameItemViewDelegate$ViewHolder_ViewBinding(MyGameItemViewDelegate.ViewHolder viewHolder,
      View source) {
    this.viewHolder = viewHolder;

    // Each lookup throws, naming the field, if the id is missing or the view is not of the
    // requested class; ckb, for example, must be a CheckBox.
    viewHolder.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleProgressImageView.class);
    viewHolder.ivWaterMark = Utils.findRequiredViewAsType(source, R.id.iv_game_icon_waterMark, "field 'ivWaterMark'", ImageView.class);
    viewHolder.tvGameName = Utils.findRequiredViewAsType(source, R.id.tv_game_name, "field 'tvGameName'", StrokeTextView.class);
    viewHolder.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", SwGameListBtn.class);
    viewHolder.checkBox = Utils.findRequiredViewAsType(source, R.id.ckb, "field 'checkBox'", CheckBox.class);
    viewHolder.tvPlayTime = Utils.findRequiredViewAsType(source, R.id.tv_play_time, "field 'tvPlayTime'", TextView.class);
    viewHolder.tvGamePhrase = Utils.findRequiredViewAsType(source, R.id.tv_game_phrase, "field 'tvGamePhrase'", TextView.class);
    // This tag container is emptied and refilled by the delegate on every bind.
    viewHolder.tabLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_tab_container_three, "field 'tabLinearLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and cleared before the views are nulled, so a repeated call
    // sees null and throws rather than silently succeeding.
    MyGameItemViewDelegate.ViewHolder viewHolder = this.viewHolder;
    if (viewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.viewHolder = null;

    viewHolder.ivAvatar = null;
    viewHolder.ivWaterMark = null;
    viewHolder.tvGameName = null;
    viewHolder.tvStart = null;
    viewHolder.checkBox = null;
    viewHolder.tvPlayTime = null;
    viewHolder.tvGamePhrase = null;
    viewHolder.tabLinearLayout = null;
  }
}
