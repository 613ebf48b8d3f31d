/*
 * Connects the eight views of a GameFormSortEditItemViewDelegate row holder to its inflated layout
 * and releases them on unbind. Each lookup in the constructor writes one holder field, and unbind
 * sets the same fields back to null. The holder's view references therefore live from construction
 * until unbind.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lzf.easyfloat.R;

import io.melrevan.virtualapp.view.CircleProgressImageView;
import io.melrevan.virtualapp.view.StrokeTextView;

public class GameFormSortEditItemViewDelegate$ViewHolder_ViewBinding implements Unbinder {
  private GameFormSortEditItemViewDelegate.ViewHolder holder;

  @UiThread
  public GameFormSortEditItemViewDelegate$ViewHolder_ViewBinding(
      GameFormSortEditItemViewDelegate.ViewHolder target, View source) {
    this.holder = target;

    // The delete icon's id comes from the imported com.lzf.easyfloat.R, while the other ids are
    // written with com.calromex.yunyou.R. This matches the @BindView annotation on ivDelete.
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    // findRequiredViewAsType also casts to the given class, so a layout holding a different view
    // type at one of these ids fails here, at construction.
    target.ivAvatar = Utils.findRequiredViewAsType(source, com.calromex.yunyou.R.id.iv_avatar, "field 'ivAvatar'", CircleProgressImageView.class);
    target.tvGameName = Utils.findRequiredViewAsType(source, com.calromex.yunyou.R.id.tv_game_name, "field 'tvGameName'", StrokeTextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, com.calromex.yunyou.R.id.tv_score, "field 'tvScore'", TextView.class);
    target.llTabContainerThree = Utils.findRequiredViewAsType(source, com.calromex.yunyou.R.id.ll_tab_container_three, "field 'llTabContainerThree'", LinearLayout.class);
    target.ivZhiding = Utils.findRequiredViewAsType(source, com.calromex.yunyou.R.id.iv_zhiding, "field 'ivZhiding'", ImageView.class);
    target.ivDrag = Utils.findRequiredViewAsType(source, com.calromex.yunyou.R.id.iv_drag, "field 'ivDrag'", ImageView.class);
    target.editGameIntro = Utils.findRequiredViewAsType(source, com.calromex.yunyou.R.id.edit_game_intro, "field 'editGameIntro'", EditText.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    GameFormSortEditItemViewDelegate.ViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.holder before the fields makes any repeat unbind throw at the check above.
    this.holder = null;

    holder.ivDelete = null;
    holder.ivAvatar = null;
    holder.tvGameName = null;
    holder.tvScore = null;
    holder.llTabContainerThree = null;
    holder.ivZhiding = null;
    holder.ivDrag = null;
    holder.editGameIntro = null;
  }
}
