/*
 * Fills the eight view fields of a MyCouponReceiveSaveMoneyDelegate.ViewHolder from its row and
 * clears them on unbind(). ButterKnife.bind in the holder's constructor locates this class by name
 * and runs the constructor. unbind() may be called once afterwards; a second call throws.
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

import io.melrevan.virtualapp.view.StrokeTextView;

public class MyCouponReceiveSaveMoneyDelegate$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind(). Null marks the bindings as cleared.
   */
  private MyCouponReceiveSaveMoneyDelegate.ViewHolder viewHolder;

  @UiThread
  public MyCouponReceiveSaveMoneyDelegate$ViewHolder_ViewBinding(
      MyCouponReceiveSaveMoneyDelegate.ViewHolder viewHolder, View source) {
    this.viewHolder = viewHolder;

    // A missing id, or a view of the wrong type, throws an exception quoting the field name. The
    // inflated row must therefore contain every id below with the stated type.
    viewHolder.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    viewHolder.tvReduceMoney = Utils.findRequiredViewAsType(source, R.id.tv_reduce_money, "field 'tvReduceMoney'", TextView.class);
    viewHolder.tvMoneyCondition = Utils.findRequiredViewAsType(source, R.id.tv_money_condition, "field 'tvMoneyCondition'", TextView.class);
    viewHolder.tvCouponName = Utils.findRequiredViewAsType(source, R.id.tv_coupon_name, "field 'tvCouponName'", StrokeTextView.class);
    viewHolder.tvCouponLimitTime = Utils.findRequiredViewAsType(source, R.id.tv_coupon_limit_time, "field 'tvCouponLimitTime'", TextView.class);
    // This id is taken from the com.calromex.record R class, unlike the others.
    viewHolder.ivNarrow = Utils.findRequiredViewAsType(source, com.calromex.record.R.id.iv_narrow, "field 'ivNarrow'", ImageView.class);
    viewHolder.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    viewHolder.tvGameList = Utils.findRequiredViewAsType(source, R.id.tv_game_list, "field 'tvGameList'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCouponReceiveSaveMoneyDelegate.ViewHolder viewHolder = this.viewHolder;
    if (viewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The field is cleared before the views are nulled, so a repeated call sees null and throws
    // instead of passing silently.
    this.viewHolder = null;

    viewHolder.ivBg = null;
    viewHolder.tvReduceMoney = null;
    viewHolder.tvMoneyCondition = null;
    viewHolder.tvCouponName = null;
    viewHolder.tvCouponLimitTime = null;
    viewHolder.ivNarrow = null;
    viewHolder.tvDes = null;
    viewHolder.tvGameList = null;
  }
}
