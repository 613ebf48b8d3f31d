/*
 * Fills the six view fields of SaveMoneyGameItemViewDelegate.ViewHolder from a row view and clears
 * them in unbind. ButterKnife.bind in the holder's constructor locates this class by the holder's
 * binary name with the _ViewBinding suffix, so the name and package must not change.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.RoundWithWaterImageView;
import io.melrevan.virtualapp.view.StrokeTextView;
import io.melrevan.virtualapp.view.SwGameListBtn;

public class SaveMoneyGameItemViewDelegate$ViewHolder_ViewBinding implements Unbinder {
  private SaveMoneyGameItemViewDelegate.ViewHolder target;

  @UiThread
  public SaveMoneyGameItemViewDelegate$ViewHolder_ViewBinding(SaveMoneyGameItemViewDelegate.ViewHolder viewHolder, View view) {
    this.target = viewHolder;
    // A missing id or a view of another type throws here, and the message names the quoted field.
    // ivPz is looked up as a TextView, matching the holder's declared type.
    viewHolder.ivAvatar = Utils.findRequiredViewAsType(view, R.id.iv_avatar, "field 'ivAvatar'", RoundWithWaterImageView.class);
    viewHolder.tvGameName = Utils.findRequiredViewAsType(view, R.id.tv_game_name, "field 'tvGameName'", StrokeTextView.class);
    viewHolder.tvStart = Utils.findRequiredViewAsType(view, R.id.tv_start, "field 'tvStart'", SwGameListBtn.class);
    viewHolder.tvHighLightTab = Utils.findRequiredViewAsType(view, R.id.tv_high_light_tab, "field 'tvHighLightTab'", TextView.class);
    viewHolder.tabLinearLayout = Utils.findRequiredViewAsType(view, R.id.ll_tab_container_three, "field 'tabLinearLayout'", LinearLayout.class);
    viewHolder.ivPz = Utils.findRequiredViewAsType(view, R.id.iv_pz_big_small, "field 'ivPz'", TextView.class);
  }

  @Override // butterknife.Unbinder
  @CallSuper
  public void unbind() {
    // Unbind works only once. It nulls target and every field, so a second call finds target null
    // and throws.
    SaveMoneyGameItemViewDelegate.ViewHolder viewHolder = this.target;
    if (viewHolder != null) {
      this.target = null;
      viewHolder.ivAvatar = null;
      viewHolder.tvGameName = null;
      viewHolder.tvStart = null;
      viewHolder.tvHighLightTab = null;
      viewHolder.tabLinearLayout = null;
      viewHolder.ivPz = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
