/*
 * Binds the three text views of a GameDetailOpenGameDelegate row holder. The constructor looks
 * each view up by id in the row view and stores it on the holder, and unbind clears those fields
 * again. The time view's id comes from the com.calromex.record R class, and the other two come
 * from com.calromex.yunyou.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.record.R;

public class GameDetailOpenGameDelegate$ViewHolder_ViewBinding implements Unbinder {
  private GameDetailOpenGameDelegate.ViewHolder target;

  @UiThread
  public GameDetailOpenGameDelegate$ViewHolder_ViewBinding(
      GameDetailOpenGameDelegate.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing from the row or the view is not a
    // TextView, so layout and field types must match.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, com.calromex.yunyou.R.id.tv_des, "field 'tvDes'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, com.calromex.yunyou.R.id.tv_tip, "field 'tvTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameDetailOpenGameDelegate.ViewHolder target = this.target;
    // A second unbind call throws, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.tvDes = null;
    target.tvTip = null;
  }
}
