/*
 * Binds five views of a GameDetailRebateRecordDelegate row holder: the order code, status, name,
 * time and copy views. The constructor looks each one up by id and casts it to the holder field's
 * type, and unbind clears all five fields.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.StrokeTextView;

public class GameDetailRebateRecordDelegate$ViewHolder_ViewBinding implements Unbinder {
  private GameDetailRebateRecordDelegate.ViewHolder target;

  @UiThread
  public GameDetailRebateRecordDelegate$ViewHolder_ViewBinding(
      GameDetailRebateRecordDelegate.ViewHolder target, View source) {
    this.target = target;

    target.tvOrderCode = Utils.findRequiredViewAsType(source, R.id.tv_order_code, "field 'tvOrderCode'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    // The name field is typed as StrokeTextView. The layout's tv_name view must be that class, or
    // this lookup throws.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", StrokeTextView.class);
    // The tv_time id is taken from the com.calromex.record R class, while every other id here
    // comes from com.calromex.yunyou.
    target.tvTime = Utils.findRequiredViewAsType(source, com.calromex.record.R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvCopy = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'tvCopy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameDetailRebateRecordDelegate.ViewHolder target = this.target;
    // Calling unbind a second time throws, because the target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOrderCode = null;
    target.tvStatus = null;
    target.tvName = null;
    target.tvTime = null;
    target.tvCopy = null;
  }
}
