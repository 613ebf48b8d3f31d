/*
 * Binds the icon, title and description views of a GameIntroductBenefitToolDelegate row holder
 * from its layout and releases them in unbind.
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

public class GameIntroductBenefitToolDelegate$ViewHolder_ViewBinding implements Unbinder {
  private GameIntroductBenefitToolDelegate.ViewHolder holder;

  @UiThread
  public GameIntroductBenefitToolDelegate$ViewHolder_ViewBinding(
      GameIntroductBenefitToolDelegate.ViewHolder target, View source) {
    this.holder = target;

    // Each lookup throws if the id is missing or the view has another type, so layout mismatches
    // surface when the holder is created.
    target.toolIcon = Utils.findRequiredViewAsType(source, R.id.tool_icon, "field 'toolIcon'", ImageView.class);
    target.toolTitle = Utils.findRequiredViewAsType(source, R.id.tool_title, "field 'toolTitle'", TextView.class);
    target.toolDesc = Utils.findRequiredViewAsType(source, R.id.tool_desc, "field 'toolDesc'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    GameIntroductBenefitToolDelegate.ViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this.holder before the fields makes any later unbind throw at the check above.
    this.holder = null;

    holder.toolIcon = null;
    holder.toolTitle = null;
    holder.toolDesc = null;
  }
}
