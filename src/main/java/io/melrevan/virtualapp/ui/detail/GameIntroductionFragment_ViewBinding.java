/*
 * Butter Knife binding that sets rvGameRecommend from the inflated view and clears it on unbind.
 */
package io.melrevan.virtualapp.ui.detail;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

public class GameIntroductionFragment_ViewBinding implements Unbinder {
  private GameIntroductionFragment target;

  @UiThread
  public GameIntroductionFragment_ViewBinding(GameIntroductionFragment target, View source) {
    this.target = target;

    // Throws when the layout lacks this id or the view is not a RecyclerView.
    target.rvGameRecommend = Utils.findRequiredViewAsType(source, R.id.rv_game_recommend, "field 'rvGameRecommend'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameIntroductionFragment target = this.target;
    // Unbinding a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvGameRecommend = null;
  }
}
