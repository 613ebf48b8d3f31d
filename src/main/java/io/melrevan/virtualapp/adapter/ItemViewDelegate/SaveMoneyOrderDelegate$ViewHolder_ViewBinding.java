/*
 * Fills the six view fields of SaveMoneyOrderDelegate.ViewHolder from an order row and clears them
 * in unbind. ButterKnife.bind in the holder finds this class by the holder's binary name plus
 * _ViewBinding. Each lookup throws if its id is absent or its view has another type. A second
 * unbind throws because target is already null.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;
import com.xmbz.base.view.DrawableTextView;

import io.melrevan.virtualapp.view.StrokeTextView;

public class SaveMoneyOrderDelegate$ViewHolder_ViewBinding implements Unbinder {
  private SaveMoneyOrderDelegate.ViewHolder target;

  @UiThread
  public SaveMoneyOrderDelegate$ViewHolder_ViewBinding(SaveMoneyOrderDelegate.ViewHolder viewHolder, View view) {
    this.target = viewHolder;
    viewHolder.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", StrokeTextView.class);
    // This is looked up with the com.calromex.record R id, matching the holder's annotation.
    viewHolder.tvTime = Utils.findRequiredViewAsType(view, com.calromex.record.R.id.tv_time, "field 'tvTime'", TextView.class);
    viewHolder.tvCopy = Utils.findRequiredViewAsType(view, R.id.tv_copy, "field 'tvCopy'", TextView.class);
    // The field keeps the name tvOrderVode. The quoted name is used only in the error message when
    // the view is missing.
    viewHolder.tvOrderVode = Utils.findRequiredViewAsType(view, R.id.tv_order_code, "field 'tvOrderVode'", TextView.class);
    viewHolder.tvState = Utils.findRequiredViewAsType(view, R.id.tv_state, "field 'tvState'", TextView.class);
    // tvMoney is cast to DrawableTextView, matching the holder's declared type.
    viewHolder.tvMoney = Utils.findRequiredViewAsType(view, R.id.tv_money, "field 'tvMoney'", DrawableTextView.class);
  }

  @Override // butterknife.Unbinder
  @CallSuper
  public void unbind() {
    SaveMoneyOrderDelegate.ViewHolder viewHolder = this.target;
    if (viewHolder != null) {
      // Clearing target first means a later unbind reaches the throw below.
      this.target = null;
      viewHolder.tvName = null;
      viewHolder.tvTime = null;
      viewHolder.tvCopy = null;
      viewHolder.tvOrderVode = null;
      viewHolder.tvState = null;
      viewHolder.tvMoney = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
