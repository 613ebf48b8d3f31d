/*
 * Fills each annotated field of the game-introduction header ViewHolder with its view from the
 * inflated item layout, and clears those fields again on unbind. The constructor runs once per
 * holder. It looks up every id under the given root view and fails at once if a view is missing or
 * has the wrong type. unbind() reverses the binding field by field and may run only once, because
 * the stored target also serves as the already-cleared flag.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.ExpandableTextView3;
import io.melrevan.virtualapp.view.GameDetailExpandableTextView;
import io.melrevan.virtualapp.view.StrokeTextView;

public class GameIntroductTopDelegate$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields were filled; unbind() sets it to null, and that is how a second
   * unbind() is detected.
   */
  private GameIntroductTopDelegate.ViewHolder target;

  @UiThread
  public GameIntroductTopDelegate$ViewHolder_ViewBinding(GameIntroductTopDelegate.ViewHolder paramViewHolder,
      View paramView) {
    target = paramViewHolder;
    // Each lookup searches the root view for the id and casts the result. If the view is missing
    // or has another type, it throws IllegalStateException, and the quoted field description is
    // used only in that message. A layout change that drops or retypes a view therefore fails
    // here, when the holder is created, rather than later during a bind.
    paramViewHolder.tvGameFeature = Utils.findRequiredViewAsType(paramView, R.id.tv_game_feature, "field 'tvGameFeature'", ExpandableTextView3.class);
    paramViewHolder.gameFeatureLy = Utils.findRequiredViewAsType(paramView, R.id.game_feature_ly, "field 'gameFeatureLy'", RelativeLayout.class);
    paramViewHolder.rvGameMenu = Utils.findRequiredViewAsType(paramView, R.id.rv_game_menu, "field 'rvGameMenu'", RecyclerView.class);
    paramViewHolder.tvGameDes = Utils.findRequiredViewAsType(paramView, R.id.tv_game_des, "field 'tvGameDes'", GameDetailExpandableTextView.class);
    paramViewHolder.tvPermissionDes = Utils.findRequiredViewAsType(paramView, R.id.tv_permission_des, "field 'tvPermissionDes'", TextView.class);
    paramViewHolder.tvPrivacyDes = Utils.findRequiredViewAsType(paramView, R.id.tv_privacy_des, "field 'tvPrivacyDes'", TextView.class);
    paramViewHolder.tvGameMenuRecommend = Utils.findRequiredViewAsType(paramView, R.id.tv_recommend, "field 'tvGameMenuRecommend'", StrokeTextView.class);
    paramViewHolder.llGameMenu = Utils.findRequiredViewAsType(paramView, R.id.ll_game_menu, "field 'llGameMenu'", LinearLayout.class);
    paramViewHolder.llGameAssociation = Utils.findRequiredViewAsType(paramView, R.id.ll_game_association, "field 'llGameAssociation'", LinearLayout.class);
    paramViewHolder.mDevelopName = Utils.findRequiredViewAsType(paramView, R.id.tv_develop_name, "field 'mDevelopName'", TextView.class);
    paramViewHolder.mGameSize = Utils.findRequiredViewAsType(paramView, R.id.tv_game_size, "field 'mGameSize'", TextView.class);
    paramViewHolder.mUpdateTime = Utils.findRequiredViewAsType(paramView, R.id.tv_update_time, "field 'mUpdateTime'", TextView.class);
    paramViewHolder.mLanguage = Utils.findRequiredViewAsType(paramView, R.id.tv_version_name, "field 'mLanguage'", TextView.class);
    paramViewHolder.mAgeTip = Utils.findRequiredViewAsType(paramView, R.id.tv_age_tip, "field 'mAgeTip'", TextView.class);
    // Fields declared as a plain View use findRequiredView, which checks only that the view is
    // present and needs no cast.
    paramViewHolder.mLyFilings = Utils.findRequiredView(paramView, R.id.ly_filings_code, "field 'mLyFilings'");
    paramViewHolder.mFilingsCode = Utils.findRequiredViewAsType(paramView, R.id.tv_filings_code_title, "field 'mFilingsCode'", TextView.class);
    paramViewHolder.mInternet = Utils.findRequiredViewAsType(paramView, R.id.tv_internet_title, "field 'mInternet'", TextView.class);
    paramViewHolder.dividerView = Utils.findRequiredView(paramView, R.id.divider_1, "field 'dividerView'");
    paramViewHolder.dividerView2 = Utils.findRequiredView(paramView, R.id.divider_2, "field 'dividerView2'");
    paramViewHolder.viewOnlineBenefit = Utils.findRequiredViewAsType(paramView, R.id.view_online_benefit, "field 'viewOnlineBenefit'", ExpandableTextView3.class);
    paramViewHolder.tvOnlineBenefit = Utils.findRequiredViewAsType(paramView, R.id.tv_online_benefit, "field 'tvOnlineBenefit'", TextView.class);
    paramViewHolder.rvOnlineBenefit = Utils.findRequiredViewAsType(paramView, R.id.rv_online_benefit, "field 'rvOnlineBenefit'", RecyclerView.class);
    paramViewHolder.tvGameVersion = Utils.findRequiredViewAsType(paramView, R.id.tv_game_version, "field 'tvGameVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copy to a local first so the target field can be cleared before the holder's fields are
    // nulled.
    GameIntroductTopDelegate.ViewHolder localViewHolder = target;
    // A second unbind() finds target already null and throws, rather than silently doing nothing.
    if (localViewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;
    // Nulling every bound field drops the holder's references to the item views; any later use of
    // these fields throws NullPointerException.
    localViewHolder.tvGameFeature = null;
    localViewHolder.gameFeatureLy = null;
    localViewHolder.rvGameMenu = null;
    localViewHolder.tvGameDes = null;
    localViewHolder.tvPermissionDes = null;
    localViewHolder.tvPrivacyDes = null;
    localViewHolder.tvGameMenuRecommend = null;
    localViewHolder.llGameMenu = null;
    localViewHolder.llGameAssociation = null;
    localViewHolder.mDevelopName = null;
    localViewHolder.mGameSize = null;
    localViewHolder.mUpdateTime = null;
    localViewHolder.mLanguage = null;
    localViewHolder.mAgeTip = null;
    localViewHolder.mLyFilings = null;
    localViewHolder.mFilingsCode = null;
    localViewHolder.mInternet = null;
    localViewHolder.dividerView = null;
    localViewHolder.dividerView2 = null;
    localViewHolder.viewOnlineBenefit = null;
    localViewHolder.tvOnlineBenefit = null;
    localViewHolder.rvOnlineBenefit = null;
    localViewHolder.tvGameVersion = null;
  }
}
