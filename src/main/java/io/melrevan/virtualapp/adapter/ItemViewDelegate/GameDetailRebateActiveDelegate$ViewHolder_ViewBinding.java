/*
 * Binds the title, description and button text views of a GameDetailRebateActiveDelegate row
 * holder. The constructor resolves each view by id from the row view, and unbind nulls the three
 * fields and drops the target.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

public class GameDetailRebateActiveDelegate$ViewHolder_ViewBinding implements Unbinder {
  private GameDetailRebateActiveDelegate.ViewHolder target;

  @UiThread
  public GameDetailRebateActiveDelegate$ViewHolder_ViewBinding(
      GameDetailRebateActiveDelegate.ViewHolder target, View source) {
    this.target = target;

    // A missing id or a view that is not a TextView makes this constructor throw, which catches
    // layout and holder mismatches on first use.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.tvBtn = Utils.findRequiredViewAsType(source, R.id.tv_btn, "field 'tvBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameDetailRebateActiveDelegate.ViewHolder target = this.target;
    // Unbinding twice throws, since the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDes = null;
    target.tvBtn = null;
  }
}
