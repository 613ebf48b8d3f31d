/*
 * Connects a MyCouponReceiveDelegate.ViewHolder to the child views of its row. The constructor
 * looks up eight views by id and stores them in the holder's fields, and unbind() releases them
 * again. ButterKnife.bind(this, view) in the holder's constructor finds this class by its name and
 * calls the constructor. So the order is fixed: bind once, then unbind at most once.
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

public class MyCouponReceiveDelegate$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind() sets it to null so that a second call is detected.
   */
  private MyCouponReceiveDelegate.ViewHolder viewHolder;

  @UiThread
  public MyCouponReceiveDelegate$ViewHolder_ViewBinding(MyCouponReceiveDelegate.ViewHolder viewHolder,
      View source) {
    this.viewHolder = viewHolder;

    // Each lookup throws an exception naming the field when the id is absent from the row or the
    // view has another type. A layout change therefore fails when the holder is created rather
    // than as a later null.
    viewHolder.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    viewHolder.tvReduceMoney = Utils.findRequiredViewAsType(source, R.id.tv_reduce_money, "field 'tvReduceMoney'", TextView.class);
    viewHolder.tvMoneyCondition = Utils.findRequiredViewAsType(source, R.id.tv_money_condition, "field 'tvMoneyCondition'", TextView.class);
    viewHolder.tvCouponName = Utils.findRequiredViewAsType(source, R.id.tv_coupon_name, "field 'tvCouponName'", StrokeTextView.class);
    viewHolder.tvCouponLimitTime = Utils.findRequiredViewAsType(source, R.id.tv_coupon_limit_time, "field 'tvCouponLimitTime'", TextView.class);
    viewHolder.tvUse = Utils.findRequiredViewAsType(source, R.id.tv_use, "field 'tvUse'", TextView.class);
    viewHolder.ivNarrow = Utils.findRequiredViewAsType(source, com.calromex.record.R.id.iv_narrow, "field 'ivNarrow'", ImageView.class);
    viewHolder.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCouponReceiveDelegate.ViewHolder viewHolder = this.viewHolder;
    if (viewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.viewHolder = null;

    viewHolder.ivBg = null;
    viewHolder.tvReduceMoney = null;
    viewHolder.tvMoneyCondition = null;
    viewHolder.tvCouponName = null;
    viewHolder.tvCouponLimitTime = null;
    viewHolder.tvUse = null;
    viewHolder.ivNarrow = null;
    viewHolder.tvDes = null;
  }
}
