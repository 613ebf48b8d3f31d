/*
 * Connects the fragment's @BindView fields to its layout: the constructor looks up each id in the
 * source view and assigns the result to the fragment, and unbind clears them all.
 */
package io.melrevan.virtualapp.ui.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

public class GameDetailBenefitFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target means the bindings were already released.
   */
  private GameDetailBenefitFragment target;

  @UiThread
  public GameDetailBenefitFragment_ViewBinding(GameDetailBenefitFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another class, so the
    // layout must contain all nine views.
    target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tvCoupon'", TextView.class);
    target.rvCoupon = Utils.findRequiredViewAsType(source, R.id.rv_coupon, "field 'rvCoupon'", RecyclerView.class);
    target.tvGift = Utils.findRequiredViewAsType(source, R.id.tv_gift, "field 'tvGift'", TextView.class);
    target.rvGift = Utils.findRequiredViewAsType(source, R.id.rv_gift, "field 'rvGift'", RecyclerView.class);
    target.tvBenefitsTitle = Utils.findRequiredViewAsType(source, R.id.tv_benefits_des, "field 'tvBenefitsTitle'", TextView.class);
    target.tvBenefitsDes = Utils.findRequiredViewAsType(source, R.id.tv_benefits_des_content, "field 'tvBenefitsDes'", TextView.class);
    target.tvSaveMoney = Utils.findRequiredViewAsType(source, R.id.tv_save_money, "field 'tvSaveMoney'", TextView.class);
    target.tvSaveMoneyDes = Utils.findRequiredViewAsType(source, R.id.tv_save_money_des, "field 'tvSaveMoneyDes'", TextView.class);
    // A plain View, so only its presence is checked, not its type.
    target.saveMoneyCardView = Utils.findRequiredView(source, R.id.view_save_money_card, "field 'saveMoneyCardView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GameDetailBenefitFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind throws instead of clearing them again.
    this.target = null;

    // After this, fragment code that null-checks these fields, as loadBenefits does, treats the
    // views as gone.
    target.tvCoupon = null;
    target.rvCoupon = null;
    target.tvGift = null;
    target.rvGift = null;
    target.tvBenefitsTitle = null;
    target.tvBenefitsDes = null;
    target.tvSaveMoney = null;
    target.tvSaveMoneyDes = null;
    target.saveMoneyCardView = null;
  }
}
