/*
 * Fills every view field of SaveMoneyExtraBenefitDelegate.ViewHolder from an inflated row view and
 * clears those fields again in unbind. ButterKnife.bind, called from the holder's constructor,
 * finds this class by the holder's binary name plus the _ViewBinding suffix, so the class name and
 * package must stay as they are. The constructor runs once per holder, and unbind is meant to run
 * once after that. A second unbind throws.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.StrokeTextView;

public class SaveMoneyExtraBenefitDelegate$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields were filled. unbind sets this to null, and a null value is how a repeated
   * unbind is detected.
   */
  private SaveMoneyExtraBenefitDelegate.ViewHolder target;

  @UiThread
  public SaveMoneyExtraBenefitDelegate$ViewHolder_ViewBinding(SaveMoneyExtraBenefitDelegate.ViewHolder viewHolder, View view) {
    this.target = viewHolder;
    viewHolder.tvIndex = Utils.findRequiredViewAsType(view, R.id.tv_index, "field 'tvIndex'", TextView.class);
    viewHolder.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    viewHolder.ivBgOne = Utils.findRequiredViewAsType(view, R.id.iv_bg_one, "field 'ivBgOne'", ImageView.class);
    viewHolder.ivBgTwo = Utils.findRequiredViewAsType(view, R.id.iv_bg_two, "field 'ivBgTwo'", ImageView.class);
    viewHolder.ivBgThree = Utils.findRequiredViewAsType(view, R.id.iv_bg_three, "field 'ivBgThree'", ImageView.class);
    viewHolder.ivIconOne = Utils.findRequiredViewAsType(view, R.id.iv_icon_one, "field 'ivIconOne'", ImageView.class);
    viewHolder.tvNameOne = Utils.findRequiredViewAsType(view, R.id.tv_name_one, "field 'tvNameOne'", StrokeTextView.class);
    viewHolder.tvDes = Utils.findRequiredViewAsType(view, R.id.tv_des, "field 'tvDes'", TextView.class);
    viewHolder.ivIconTwo = Utils.findRequiredViewAsType(view, R.id.iv_icon_two, "field 'ivIconTwo'", ImageView.class);
    viewHolder.tvNameTwo = Utils.findRequiredViewAsType(view, R.id.tv_name_two, "field 'tvNameTwo'", StrokeTextView.class);
    viewHolder.tvDesTwo = Utils.findRequiredViewAsType(view, R.id.tv_des_two, "field 'tvDesTwo'", TextView.class);
    viewHolder.ivIconThree = Utils.findRequiredViewAsType(view, R.id.iv_icon_three, "field 'ivIconThree'", ImageView.class);
    viewHolder.tvNameThree = Utils.findRequiredViewAsType(view, R.id.tv_name_three, "field 'tvNameThree'", StrokeTextView.class);
    viewHolder.tvDesThree = Utils.findRequiredViewAsType(view, R.id.tv_des_three, "field 'tvDesThree'", TextView.class);
    // The three Group views only switch the visibility of the member views listed in the layout.
    // The delegate toggles them once per welfare slot.
    viewHolder.mGroupOne = Utils.findRequiredViewAsType(view, R.id.group_one, "field 'mGroupOne'", Group.class);
    viewHolder.mGroupTwo = Utils.findRequiredViewAsType(view, R.id.group_two, "field 'mGroupTwo'", Group.class);
    viewHolder.mGroupThree = Utils.findRequiredViewAsType(view, R.id.group_three, "field 'mGroupThree'", Group.class);
  }

  @Override // butterknife.Unbinder
  @CallSuper
  public void unbind() {
    SaveMoneyExtraBenefitDelegate.ViewHolder viewHolder = this.target;
    if (viewHolder != null) {
      // Clearing target first marks the binding as spent. Every field is then nulled so the holder
      // no longer keeps the row's views.
      this.target = null;
      viewHolder.tvIndex = null;
      viewHolder.tvTitle = null;
      viewHolder.ivBgOne = null;
      viewHolder.ivBgTwo = null;
      viewHolder.ivBgThree = null;
      viewHolder.ivIconOne = null;
      viewHolder.tvNameOne = null;
      viewHolder.tvDes = null;
      viewHolder.ivIconTwo = null;
      viewHolder.tvNameTwo = null;
      viewHolder.tvDesTwo = null;
      viewHolder.ivIconThree = null;
      viewHolder.tvNameThree = null;
      viewHolder.tvDesThree = null;
      viewHolder.mGroupOne = null;
      viewHolder.mGroupTwo = null;
      viewHolder.mGroupThree = null;
      return;
    }
    // Reached only when target is already null, which happens on a second unbind.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
