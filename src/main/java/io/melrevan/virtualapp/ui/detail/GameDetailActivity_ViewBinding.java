/*
 * Binds the game detail screen's views to fields on a GameDetailActivity and wires seven of them
 * to the activity's single onViewClicked handler. The constructor looks up each view by resource
 * id under a root view, checks it against the field's declared type, and assigns it. The
 * activity's view fields are therefore usable only after construction returns. Clickable views are
 * also kept in this object's own fields, so unbind can detach their listeners later. unbind may
 * run once: it clears the activity's fields and the listeners, and a second call throws.
 */
package io.melrevan.virtualapp.ui.detail;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.CircleProgressImageView;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.DownloadProgressView;
import io.melrevan.virtualapp.view.InstallWayTipView;
import io.melrevan.virtualapp.view.StrokeTextView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class GameDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled first thing in unbind; a null value marks this binding as
   * spent, which is how unbind detects a repeated call.
   */
  private GameDetailActivity target;

  /**
   * Each viewXxx field keeps a clickable view so unbind can remove its listener after the
   * activity's own fields are already null; tv_rank_icon has no activity field, so its field here
   * is the only reference to it.
   */
  private View viewIvBack;

  private View viewBtnComment;

  private View viewIvMore;

  private View viewIvSearch;

  private View viewTvScore;

  private View viewTvScoreTab;

  private View viewTvRankIcon;

  @UiThread
  public GameDetailActivity_ViewBinding(GameDetailActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found. The activity's content view must already be set, or every required lookup below
    // fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameDetailActivity_ViewBinding(final GameDetailActivity target, View source) {
    // Each lookup is required: if an id is missing under source, or the view is not of the field's
    // type, ButterKnife's Utils throws an IllegalStateException that carries the quoted
    // description. The layout must therefore contain every id listed here.
    this.target = target;

    // Reused for each clickable view: the assignment inside the castView argument captures the raw
    // view, so the following lines can store it and attach a listener without a second lookup.
    View view;
    target.ivBack = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'"), R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // DebouncingOnClickListener ignores further taps on any debounced view until a re-enable step,
    // posted after the first tap, has run on the main thread; a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All seven click bindings call this same onViewClicked, so that method must tell the
        // sources apart from the view it is passed.
        target.onViewClicked(v);
      }
    });
    // Plain field bindings only assign the view; they attach no listener and need no viewXxx
    // field, so unbind has only the field to clear.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", StrokeTextView.class);
    target.ivSearch = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onViewClicked'"), R.id.iv_search, "field 'ivSearch'", ImageView.class);
    viewIvSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivMore = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'onViewClicked'"), R.id.iv_more, "field 'ivMore'", ImageView.class);
    viewIvMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivGameIcon = Utils.findRequiredViewAsType(source, R.id.iv_game_icon, "field 'ivGameIcon'", CircleProgressImageView.class);
    target.tvGameName = Utils.findRequiredViewAsType(source, R.id.tv_game_name, "field 'tvGameName'", StrokeTextView.class);
    // mIndicator and mViewPager are only assigned here; this class does not connect the indicator
    // to the pager.
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mTabContainer = Utils.findRequiredViewAsType(source, R.id.ll_tab_container, "field 'mTabContainer'", LinearLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.recommend_two_appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.gameDetailDownloadProgress = Utils.findRequiredViewAsType(source, R.id.game_detail_download_progress, "field 'gameDetailDownloadProgress'", DownloadProgressView.class);
    target.lyBottomMenu = Utils.findRequiredViewAsType(source, R.id.ly_bottom_menu, "field 'lyBottomMenu'", LinearLayout.class);
    target.llExpandReservation = Utils.findRequiredViewAsType(source, R.id.ll_expand_reservation, "field 'llExpandReservation'", LinearLayout.class);
    // The field name and the id differ, but the cast to ImageView is what matters: btn_comment in
    // the layout must be an ImageView or a subclass, or binding throws.
    target.mCommentIv = Utils.castView(view = Utils.findRequiredView(source, R.id.btn_comment, "field 'mCommentIv' and method 'onViewClicked'"), R.id.btn_comment, "field 'mCommentIv'", ImageView.class);
    viewBtnComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mInstallWayTipView = Utils.findRequiredViewAsType(source, R.id.view_install_way_tip, "field 'mInstallWayTipView'", InstallWayTipView.class);
    target.flTitleLayout = Utils.findRequiredViewAsType(source, R.id.fl_title, "field 'flTitleLayout'", FrameLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.defaultLoading_view, "field 'mLoadingView'", DefaultLoadingView.class);
    target.tvExpandReservation = Utils.findRequiredViewAsType(source, R.id.tv_expand_reservation_game, "field 'tvExpandReservation'", TextView.class);
    // tvScore takes both a field and a click; its listener is kept in viewTvScore for unbind.
    target.tvScore = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_score, "field 'tvScore' and method 'onViewClicked'"), R.id.tv_score, "field 'tvScore'", TextView.class);
    viewTvScore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTestTab = Utils.findRequiredViewAsType(source, R.id.tv_test_tab, "field 'tvTestTab'", TextView.class);
    // Bound as the ViewStub itself. Once a stub is inflated it removes itself from the hierarchy,
    // so after that this field points at a detached stub, not at the inflated content.
    target.mEmptyStubView = Utils.findRequiredViewAsType(source, R.id.view_empty_stub, "field 'mEmptyStubView'", ViewStub.class);
    target.tvBottomReservation = Utils.findRequiredViewAsType(source, R.id.expand_reservation_game, "field 'tvBottomReservation'", TextView.class);
    target.tvUploadArchive = Utils.findRequiredViewAsType(source, R.id.tv_upload_archive, "field 'tvUploadArchive'", StrokeTextView.class);
    target.qidai = Utils.findRequiredViewAsType(source, R.id.tv_xx, "field 'qidai'", StrokeTextView.class);
    target.ivWaterMark = Utils.findRequiredViewAsType(source, R.id.iv_game_icon_waterMark, "field 'ivWaterMark'", ImageView.class);
    // Bound as a plain View with no cast, so any view class under this id is accepted; the same
    // holds for the two gold-style containers below.
    target.mIndicatorBottomDivider = Utils.findRequiredView(source, R.id.indicator_bottom_divider, "field 'mIndicatorBottomDivider'");
    target.rvGameVideoImage = Utils.findRequiredViewAsType(source, R.id.rv_game_image, "field 'rvGameVideoImage'", RecyclerView.class);
    // Five style blocks, three-style one to three and two-style one and two, each bind an icon,
    // title, message and ConstraintLayout container. Only three-style one and both two-style
    // blocks also bind a description. Title classes differ: StrokeTextView for three-style one and
    // both two-style blocks, TextView for three-style two and three. Changing a title's class in
    // the layout must be matched here, or the cast throws.
    target.ivThreeStyleOneIcon = Utils.findRequiredViewAsType(source, R.id.iv_three_style_one_icon, "field 'ivThreeStyleOneIcon'", ImageView.class);
    target.tvThreeStyleOneTitle = Utils.findRequiredViewAsType(source, R.id.tv_three_style_one_title, "field 'tvThreeStyleOneTitle'", StrokeTextView.class);
    target.tvThreeStyleOneDes = Utils.findRequiredViewAsType(source, R.id.tv_three_style_one_des, "field 'tvThreeStyleOneDes'", TextView.class);
    target.tvThreeStyleOneMessage = Utils.findRequiredViewAsType(source, R.id.tv_three_style_one_message, "field 'tvThreeStyleOneMessage'", TextView.class);
    target.clThreeStyleOne = Utils.findRequiredViewAsType(source, R.id.cl_three_style_one, "field 'clThreeStyleOne'", ConstraintLayout.class);
    target.ivThreeStyleTwoIcon = Utils.findRequiredViewAsType(source, R.id.iv_three_style_two_icon, "field 'ivThreeStyleTwoIcon'", ImageView.class);
    target.tvThreeStyleTwoTitle = Utils.findRequiredViewAsType(source, R.id.tv_three_style_two_title, "field 'tvThreeStyleTwoTitle'", TextView.class);
    target.tvThreeStyleTwoMessage = Utils.findRequiredViewAsType(source, R.id.tv_three_style_two_message, "field 'tvThreeStyleTwoMessage'", TextView.class);
    target.clThreeStyleTwo = Utils.findRequiredViewAsType(source, R.id.cl_three_style_two, "field 'clThreeStyleTwo'", ConstraintLayout.class);
    target.ivThreeStyleThreeIcon = Utils.findRequiredViewAsType(source, R.id.iv_three_style_three_icon, "field 'ivThreeStyleThreeIcon'", ImageView.class);
    target.tvThreeStyleThreeTitle = Utils.findRequiredViewAsType(source, R.id.tv_three_style_three_title, "field 'tvThreeStyleThreeTitle'", TextView.class);
    target.tvThreeStyleThreeMessage = Utils.findRequiredViewAsType(source, R.id.tv_three_style_three_message, "field 'tvThreeStyleThreeMessage'", TextView.class);
    target.clThreeStyleThree = Utils.findRequiredViewAsType(source, R.id.cl_three_style_three, "field 'clThreeStyleThree'", ConstraintLayout.class);
    target.ivTwoStyleOneIcon = Utils.findRequiredViewAsType(source, R.id.iv_two_style_one_icon, "field 'ivTwoStyleOneIcon'", ImageView.class);
    target.tvTwoStyleOneTitle = Utils.findRequiredViewAsType(source, R.id.tv_two_style_one_title, "field 'tvTwoStyleOneTitle'", StrokeTextView.class);
    target.tvTwoStyleOneDes = Utils.findRequiredViewAsType(source, R.id.tv_two_style_one_des, "field 'tvTwoStyleOneDes'", TextView.class);
    target.tvTwoStyleOneMessage = Utils.findRequiredViewAsType(source, R.id.tv_two_style_one_message, "field 'tvTwoStyleOneMessage'", TextView.class);
    target.clTwoStyleOne = Utils.findRequiredViewAsType(source, R.id.cl_two_style_one, "field 'clTwoStyleOne'", ConstraintLayout.class);
    target.ivTwoStyleTwoIcon = Utils.findRequiredViewAsType(source, R.id.iv_two_style_two_icon, "field 'ivTwoStyleTwoIcon'", ImageView.class);
    target.tvTwoStyleTwoTitle = Utils.findRequiredViewAsType(source, R.id.tv_two_style_two_title, "field 'tvTwoStyleTwoTitle'", StrokeTextView.class);
    target.tvTwoStyleTwoDes = Utils.findRequiredViewAsType(source, R.id.tv_two_style_two_des, "field 'tvTwoStyleTwoDes'", TextView.class);
    target.tvTwoStyleTwoMessage = Utils.findRequiredViewAsType(source, R.id.tv_two_style_two_message, "field 'tvTwoStyleTwoMessage'", TextView.class);
    target.clTwoStyleTwo = Utils.findRequiredViewAsType(source, R.id.cl_two_style_two, "field 'clTwoStyleTwo'", ConstraintLayout.class);
    target.mllThreeGoldView = Utils.findRequiredView(source, R.id.ll_game_detail_three_gold_style, "field 'mllThreeGoldView'");
    target.mllTwoGoldView = Utils.findRequiredView(source, R.id.ll_game_detail_two_gold_style, "field 'mllTwoGoldView'");
    target.llTabs = Utils.findRequiredViewAsType(source, R.id.ll_tabs, "field 'llTabs'", LinearLayout.class);
    target.hsvGameTags = Utils.findRequiredViewAsType(source, R.id.hsv_game_tags, "field 'hsvGameTags'", HorizontalScrollView.class);
    // A second clickable score view, cast to StrokeTextView rather than TextView; it goes to the
    // same onViewClicked as tvScore.
    target.tvScoreTab = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_score_tab, "field 'tvScoreTab' and method 'onViewClicked'"), R.id.tv_score_tab, "field 'tvScoreTab'", StrokeTextView.class);
    viewTvScoreTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvImgNum = Utils.findRequiredViewAsType(source, R.id.tv_img_num, "field 'tvImgNum'", TextView.class);
    // A second MagicIndicator under top_indicator, separate from mIndicator; the two share a class
    // but not an id.
    target.mVideoImgTab = Utils.findRequiredViewAsType(source, R.id.top_indicator, "field 'mVideoImgTab'", MagicIndicator.class);
    target.mLLCloudOperator = Utils.findRequiredViewAsType(source, R.id.ll_cloud_game_operator, "field 'mLLCloudOperator'", LinearLayout.class);
    target.tvJoystick = Utils.findRequiredViewAsType(source, R.id.tv_joystick, "field 'tvJoystick'", TextView.class);
    target.tvMouse = Utils.findRequiredViewAsType(source, R.id.tv_mouse, "field 'tvMouse'", TextView.class);
    target.tvTouch = Utils.findRequiredViewAsType(source, R.id.tv_touch, "field 'tvTouch'", TextView.class);
    target.clGameInfo = Utils.findRequiredViewAsType(source, R.id.cl_game_info, "field 'clGameInfo'", ConstraintLayout.class);
    target.rvGameImageTab = Utils.findRequiredViewAsType(source, R.id.rv_image_tab, "field 'rvGameImageTab'", RecyclerView.class);
    target.mIvPicThemeColor = Utils.findRequiredViewAsType(source, R.id.iv_pic_theme_color, "field 'mIvPicThemeColor'", ImageView.class);
    target.mIvPicThemeColorForeground = Utils.findRequiredViewAsType(source, R.id.iv_pic_theme_color_foreground, "field 'mIvPicThemeColorForeground'", ImageView.class);
    // A ConstraintLayout Group: setting its visibility changes all the views it references
    // together.
    target.mGroupRank = Utils.findRequiredViewAsType(source, R.id.group_rank, "field 'mGroupRank'", Group.class);
    // tv_rank_icon is bound for its click only: no activity field receives it, and the lookup uses
    // findRequiredView with no cast, so any view class is accepted.
    view = Utils.findRequiredView(source, R.id.tv_rank_icon, "method 'onViewClicked'");
    viewTvRankIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameDetailActivity target = this.target;
    // Reads target into a local and nulls the field before clearing, so a second call sees null
    // and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field the constructor set, so the activity holds no views after unbind;
    // activity code reading these fields afterwards gets null.
    target.ivBack = null;
    target.tvTitle = null;
    target.ivSearch = null;
    target.ivMore = null;
    target.ivGameIcon = null;
    target.tvGameName = null;
    target.mIndicator = null;
    target.mViewPager = null;
    target.mTabContainer = null;
    target.mAppBarLayout = null;
    target.gameDetailDownloadProgress = null;
    target.lyBottomMenu = null;
    target.llExpandReservation = null;
    target.mCommentIv = null;
    target.mInstallWayTipView = null;
    target.flTitleLayout = null;
    target.mLoadingView = null;
    target.tvExpandReservation = null;
    target.tvScore = null;
    target.tvTestTab = null;
    target.mEmptyStubView = null;
    target.tvBottomReservation = null;
    target.tvUploadArchive = null;
    target.qidai = null;
    target.ivWaterMark = null;
    target.mIndicatorBottomDivider = null;
    target.rvGameVideoImage = null;
    target.ivThreeStyleOneIcon = null;
    target.tvThreeStyleOneTitle = null;
    target.tvThreeStyleOneDes = null;
    target.tvThreeStyleOneMessage = null;
    target.clThreeStyleOne = null;
    target.ivThreeStyleTwoIcon = null;
    target.tvThreeStyleTwoTitle = null;
    target.tvThreeStyleTwoMessage = null;
    target.clThreeStyleTwo = null;
    target.ivThreeStyleThreeIcon = null;
    target.tvThreeStyleThreeTitle = null;
    target.tvThreeStyleThreeMessage = null;
    target.clThreeStyleThree = null;
    target.ivTwoStyleOneIcon = null;
    target.tvTwoStyleOneTitle = null;
    target.tvTwoStyleOneDes = null;
    target.tvTwoStyleOneMessage = null;
    target.clTwoStyleOne = null;
    target.ivTwoStyleTwoIcon = null;
    target.tvTwoStyleTwoTitle = null;
    target.tvTwoStyleTwoDes = null;
    target.tvTwoStyleTwoMessage = null;
    target.clTwoStyleTwo = null;
    target.mllThreeGoldView = null;
    target.mllTwoGoldView = null;
    target.llTabs = null;
    target.hsvGameTags = null;
    target.tvScoreTab = null;
    target.tvImgNum = null;
    target.mVideoImgTab = null;
    target.mLLCloudOperator = null;
    target.tvJoystick = null;
    target.tvMouse = null;
    target.tvTouch = null;
    target.clGameInfo = null;
    target.rvGameImageTab = null;
    target.mIvPicThemeColor = null;
    target.mIvPicThemeColorForeground = null;
    target.mGroupRank = null;

    // Listeners are removed through the stored views because the activity's fields are already
    // null. Without this the anonymous listeners, which capture the activity, would stay attached
    // to the views.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvSearch.setOnClickListener(null);
    viewIvSearch = null;
    viewIvMore.setOnClickListener(null);
    viewIvMore = null;
    viewBtnComment.setOnClickListener(null);
    viewBtnComment = null;
    viewTvScore.setOnClickListener(null);
    viewTvScore = null;
    viewTvScoreTab.setOnClickListener(null);
    viewTvScoreTab = null;
    viewTvRankIcon.setOnClickListener(null);
    viewTvRankIcon = null;
  }
}
