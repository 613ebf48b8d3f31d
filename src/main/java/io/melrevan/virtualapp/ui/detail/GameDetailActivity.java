package io.melrevan.virtualapp.ui.detail;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.calromex.yunyou.R;
import com.umeng.analytics.MobclickAgent;
import com.xmbz.base.okhttp.download.DownloadFileHelper;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.ImageLoader2;

import toast.window.ToastUtil;

import app.install.loader.AppInfoCache;

import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameDetailImageViewDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameDetailVideoDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameImageTabDelegate;
import io.melrevan.virtualapp.bean.ArchInfoBean;
import io.melrevan.virtualapp.bean.DetailVideoBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDetailDynamicBean;
import io.melrevan.virtualapp.bean.GameDetailGoldBean;
import io.melrevan.virtualapp.bean.GamePackageInfo;
import io.melrevan.virtualapp.bean.PluginDownloadBean;
import io.melrevan.virtualapp.bean.RankTabBean;
import io.melrevan.virtualapp.bean.event.CloudGameQueueingEvent;
import io.melrevan.virtualapp.bean.event.GameDownloadPauseEvent;
import io.melrevan.virtualapp.bean.event.InfoFlowAdShowEvent;
import io.melrevan.virtualapp.bean.event.KsDySpreadMainFloatWindowEvent;
import io.melrevan.virtualapp.bean.event.MainTabJumpEvent;
import io.melrevan.virtualapp.bean.event.UserAuthSuccessEvent;
import io.melrevan.virtualapp.bean.event.UserLoginSuccessEvent;
import io.melrevan.virtualapp.bean.event.UserRegisterSuccessEvent;
import io.melrevan.virtualapp.dialog.GameDetailMoreDialog;
import io.melrevan.virtualapp.dialog.UserAuthenticationDialog;
import io.melrevan.virtualapp.download.strategy.FeDownloadManager;
import io.melrevan.virtualapp.download.strategy.FileBlockDownloadTask;
import io.melrevan.virtualapp.download.strategy.InstallPermissionCallback;
import io.melrevan.virtualapp.download.strategy.PluginDownloadCallback;
import io.melrevan.virtualapp.http.ApiCallback;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.interfaces.ApkInstallCallback;
import io.melrevan.virtualapp.log.DebugLogger;
import io.melrevan.virtualapp.manager.AppConfigManager;
import io.melrevan.virtualapp.manager.AppConfigManager2;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.BookingManager;
import io.melrevan.virtualapp.manager.CloudGameQueueManager;
import io.melrevan.virtualapp.manager.DownloadRecordManager;
import io.melrevan.virtualapp.manager.GameCacheManager;
import io.melrevan.virtualapp.manager.GameDetailActivityNumManager;
import io.melrevan.virtualapp.manager.GameGimManager;
import io.melrevan.virtualapp.manager.GameLoadManager;
import io.melrevan.virtualapp.manager.PluginListManager;
import io.melrevan.virtualapp.manager.RewardAdManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.manager.WxGameManager;
import io.melrevan.virtualapp.report.AnalyticsLogger;
import io.melrevan.virtualapp.translate.AdManager;
import io.melrevan.virtualapp.translate.TranslateSettingActivity;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.album.AlbumPermissionHelper;
import io.melrevan.virtualapp.ui.archive.ArchiveDetailActivity;
import io.melrevan.virtualapp.ui.category.CommonGameActivity;
import io.melrevan.virtualapp.ui.category.GameDetailCategoryGameActivity;
import io.melrevan.virtualapp.ui.cloud.CloudGameVipActivity;
import io.melrevan.virtualapp.ui.cloud.ExchangeShopActivity;
import io.melrevan.virtualapp.ui.feedback.GameCloseFeedbackDialog;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.ui.func.GameDetailGiftListFragment;
import io.melrevan.virtualapp.ui.gamemenu.GameMenuDetailActivity;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import io.melrevan.virtualapp.ui.saveMoney.SaveMoneyCenterActivity;
import io.melrevan.virtualapp.ui.search.SearchActivity;
import io.melrevan.virtualapp.ui.strategy.GameStrategyFragment;
import io.melrevan.virtualapp.utils.Analytics;
import io.melrevan.virtualapp.utils.ApkCopyHelper;
import io.melrevan.virtualapp.utils.AppUtils;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.utils.EventLogger;
import io.melrevan.virtualapp.utils.IntentHelper;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.utils.SafeClickListener;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import io.melrevan.virtualapp.view.CenterLinearLayoutManager;
import io.melrevan.virtualapp.view.CircleProgressImageView;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.DownloadProgressView;
import io.melrevan.virtualapp.view.InstallWayTipView;
import io.melrevan.virtualapp.view.SideAlignSnapHelper;
import io.melrevan.virtualapp.view.StrokeTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.salient.artplayer.MediaPlayerManager;
import org.salient.artplayer.VideoView;
import org.salient.artplayer.ui.ControlPanel;

import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.swaidl.UIListener;
import top.niunaijun.blackbox.utils.ClassUtils;
import top.niunaijun.blackbox.utils.FileUtils;
import top.niunaijun.blackbox.utils.compat.BuildCompat;

/**
 * The activity is its own DownloadProgressView.InstallStateListener, set in initViews, and
 * implements ApkInstallCallback and InstallPermissionCallback. FeDownloadManager gets it through
 * setCallback in initView and loses it again in onDestroy. Most state sits in fields filled by the
 * two network callbacks. Methods reading gameDetailBean or gameDynamicBean are therefore
 * meaningful only after those callbacks have run, and several of them read those beans without a
 * null check.
 */
public class GameDetailActivity extends BaseLogicActivity implements DownloadProgressView.InstallStateListener,
        ApkInstallCallback, InstallPermissionCallback {

    /**
     * onActivityResult treats this result code, on a request started with REQUEST_CODE_FUNCTION,
     * as a cue to run refreshDownloadProgress again.
     */
    public static int RESULT_CODE_CLOSE = 292;
    /**
     * Request code of the login that a gold card of jump type 3 or 4 with card type 18 starts.
     * When that login returns with the user logged in, onActivityResult replays the card stored in
     * pendingGoldBean.
     */
    public static int REQUEST_CODE_GOLD = 289;

    @BindView(R.id.indicator)
    MagicIndicator mIndicator;
    /**
     * Download, install and launch button. It gets the merged detail bean in bindDetailContent. It
     * is registered with DownloadRecordManager in initViews and unregistered in onDestroy, and it
     * drops its listener in onPause when the page is finishing.
     */
    @BindView(R.id.game_detail_download_progress)
    DownloadProgressView gameDetailDownloadProgress;
    @BindView(R.id.recommend_two_appBarLayout)
    AppBarLayout mAppBarLayout;
    /**
     * Game icon; getGameIconDrawable hands its current drawable to other code, and bindGameInfo
     * moves it down 17 dp when a video heads the strip.
     */
    @BindView(R.id.iv_game_icon)
    CircleProgressImageView ivGameIcon;
    @BindView(R.id.tv_game_name)
    StrokeTextView tvGameName;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    StrokeTextView tvTitle;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.fl_title)
    FrameLayout flTitleLayout;
    @BindView(R.id.tv_upload_archive)
    StrokeTextView tvUploadArchive;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.btn_comment)
    ImageView mCommentIv;
    @BindView(R.id.ly_bottom_menu)
    LinearLayout lyBottomMenu;
    /**
     * Video and gallery switcher, filled only by setupVideoImgTab. Its tab index doubles as the
     * adapter position in rvGameVideoImage.
     */
    @BindView(R.id.top_indicator)
    MagicIndicator mVideoImgTab;
    /**
     * Horizontal media strip backed by mainAdapter. Its height switches between collapsedHeight
     * and expandedHeight, first in bindGameInfo and then by the scroll listener in initViews.
     */
    @BindView(R.id.rv_game_image)
    RecyclerView rvGameVideoImage;
    /**
     * Thumbnail row kept in step with rvGameVideoImage. Both lists share indices, so position n in
     * one is position n in the other.
     */
    @BindView(R.id.rv_image_tab)
    RecyclerView rvGameImageTab;
    @BindView(R.id.ll_expand_reservation)
    LinearLayout llExpandReservation;
    @BindView(R.id.expand_reservation_game)
    TextView tvBottomReservation;
    @BindView(R.id.ll_tabs)
    LinearLayout llTabs;
    @BindView(R.id.tv_score_tab)
    StrokeTextView tvScoreTab;
    @BindView(R.id.tv_test_tab)
    TextView tvTestTab;
    @BindView(R.id.tv_expand_reservation_game)
    TextView tvExpandReservation;
    @BindView(R.id.iv_game_icon_waterMark)
    ImageView ivWaterMark;
    @BindView(R.id.hsv_game_tags)
    HorizontalScrollView hsvGameTags;
    /**
     * Rank group, hidden by bindDetailContent together with llTabs.
     */
    @BindView(R.id.group_rank)
    Group mGroupRank;
    @BindView(R.id.cl_game_info)
    ConstraintLayout clGameInfo;
    @BindView(R.id.iv_three_style_one_icon)
    ImageView ivThreeStyleOneIcon;
    @BindView(R.id.tv_three_style_one_title)
    StrokeTextView tvThreeStyleOneTitle;
    @BindView(R.id.tv_three_style_one_des)
    TextView tvThreeStyleOneDes;
    @BindView(R.id.tv_three_style_one_message)
    TextView tvThreeStyleOneMessage;
    @BindView(R.id.cl_three_style_one)
    ConstraintLayout clThreeStyleOne;
    @BindView(R.id.iv_three_style_two_icon)
    ImageView ivThreeStyleTwoIcon;
    @BindView(R.id.tv_three_style_two_title)
    TextView tvThreeStyleTwoTitle;
    @BindView(R.id.tv_three_style_two_message)
    TextView tvThreeStyleTwoMessage;
    @BindView(R.id.cl_three_style_two)
    ConstraintLayout clThreeStyleTwo;
    @BindView(R.id.iv_three_style_three_icon)
    ImageView ivThreeStyleThreeIcon;
    @BindView(R.id.tv_three_style_three_title)
    TextView tvThreeStyleThreeTitle;
    @BindView(R.id.tv_three_style_three_message)
    TextView tvThreeStyleThreeMessage;
    @BindView(R.id.cl_three_style_three)
    ConstraintLayout clThreeStyleThree;
    /**
     * Three-card gold layout, shown when the detail lists three or more cards.
     */
    @BindView(R.id.ll_game_detail_three_gold_style)
    View mllThreeGoldView;
    @BindView(R.id.iv_two_style_one_icon)
    ImageView ivTwoStyleOneIcon;
    @BindView(R.id.tv_two_style_one_title)
    StrokeTextView tvTwoStyleOneTitle;
    @BindView(R.id.tv_two_style_one_des)
    TextView tvTwoStyleOneDes;
    @BindView(R.id.tv_two_style_one_message)
    TextView tvTwoStyleOneMessage;
    @BindView(R.id.cl_two_style_one)
    ConstraintLayout clTwoStyleOne;
    @BindView(R.id.iv_two_style_two_icon)
    ImageView ivTwoStyleTwoIcon;
    @BindView(R.id.tv_two_style_two_title)
    StrokeTextView tvTwoStyleTwoTitle;
    @BindView(R.id.tv_two_style_two_des)
    TextView tvTwoStyleTwoDes;
    @BindView(R.id.tv_two_style_two_message)
    TextView tvTwoStyleTwoMessage;
    @BindView(R.id.cl_two_style_two)
    ConstraintLayout clTwoStyleTwo;
    /**
     * Two-card gold layout, shown when the detail lists exactly two cards.
     */
    @BindView(R.id.ll_game_detail_two_gold_style)
    View mllTwoGoldView;
    @BindView(R.id.ll_tab_container)
    LinearLayout mTabContainer;
    @BindView(R.id.indicator_bottom_divider)
    View mIndicatorBottomDivider;
    /**
     * Row of controller icons that showGameTags shows when no info tags exist but the detail has a
     * cloud game conf.
     */
    @BindView(R.id.ll_cloud_game_operator)
    LinearLayout mLLCloudOperator;
    @BindView(R.id.tv_joystick)
    TextView tvJoystick;
    @BindView(R.id.tv_mouse)
    TextView tvMouse;
    @BindView(R.id.tv_touch)
    TextView tvTouch;
    /**
     * Theme backdrop loaded through loadThemeImage. The foreground layer below it is made visible
     * in bindGameInfo.
     */
    @BindView(R.id.iv_pic_theme_color)
    ImageView mIvPicThemeColor;
    @BindView(R.id.iv_pic_theme_color_foreground)
    ImageView mIvPicThemeColorForeground;
    /**
     * Stub inflated by inflateEmptyStub in place of the page when the game is not to be shown and
     * has a nonzero assoc id.
     */
    @BindView(R.id.view_empty_stub)
    ViewStub mEmptyStubView;
    /**
     * Install-way tip. bindGameInfo shows it first, and the page listener hides it on every page
     * except the intro.
     */
    @BindView(R.id.view_install_way_tip)
    InstallWayTipView mInstallWayTipView;
    /**
     * Loading view. Its no-data state is used when a request fails or the game is not to be shown,
     * and its action button leads to the main page.
     */
    @BindView(R.id.defaultLoading_view)
    DefaultLoadingView mLoadingView;
    /**
     * Pager of the fragments list. Its adapter and listeners are set in initFragmentTabs.
     */
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    /**
     * Placeholder shown instead of the download button when getIsStayTuned() is 1.
     */
    @BindView(R.id.tv_xx)
    StrokeTextView qidai;
    @BindView(R.id.tv_img_num)
    TextView tvImgNum;

    /**
     * Queue events for all games arrive here, and only those whose id equals the intent's gameId
     * reach the button. Matching against the intent id rather than gameDetailBean lets events
     * match before the detail request has returned.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cloudGameEvent(CloudGameQueueingEvent event) {
        if (event.getGameId() == gameId) {
            if (gameDetailDownloadProgress != null) {
                gameDetailDownloadProgress.onCloudQueueEvent(event);
            }
        }
    }

    /**
     * Adapter of the media strip. It holds detailMediaList, where one optional DetailVideoBean and
     * picture ListBean items are each drawn by their registered delegate.
     */
    private MultiTypeAdapter mainAdapter = new MultiTypeAdapter();
    /**
     * Public image delegate. Its isPortrait result decides strip heights, item insets and whether
     * the strip resizes after a swipe.
     */
    public GameDetailImageViewDelegate imageDelegate;
    private GameDetailVideoDelegate videoDelegate;
    /**
     * When a video exists it is added at index 0, here and as a "VIDEO" placeholder in
     * pictureList. The picture wall is then appended to both lists, so they line up index for
     * index.
     */
    private List<Object> detailMediaList; // 媒体列表
    /**
     * 350 dp and 217 dp, set in initViews. bindGameInfo picks one of them as the strip's first
     * height.
     */
    private int expandedHeight; // 完全展开的高度
    private int collapsedHeight; // 完全收起的高度
    /**
     * By their values, expandAnimator runs from expandedHeight down to collapsedHeight, and
     * collapseAnimator runs from collapsedHeight up to expandedHeight. The strip's scroll listener
     * starts one and cancels the other.
     */
    private ValueAnimator collapseAnimator;
    private ValueAnimator expandAnimator;
    /**
     * Index last chosen in the video/gallery switcher, 0 at start. A tap on that same index only
     * redraws the switcher and does not scroll.
     */
    private int selectedImageTab;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Thumbnail items, each with a check flag. Selection and snapping clear every flag, then set
     * the flag at the chosen index.
     */
    private List<GameDetailBean.PictureWallBean.ListBean> pictureList;
    private CenterLinearLayoutManager imageTabLayoutManager;
    private GameImageTabDelegate imageTabDelegate;
    private MultiTypeAdapter imageTabAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;

    /**
     * Pages of the lower pager. One setupFragments method fills it and initFragmentTabs sorts it
     * by getSortOrder, so the order of the add calls does not decide tab order.
     */
    private List<BaseLogicFragment> fragments;
    private List<String> tabTitles;
    private GameCommentFragment commentFragment;
    /**
     * True when the detail reports more than 0 gifts. Every setup method then adds the gift list
     * page.
     */
    private boolean giftTabShown;
    /**
     * bindGameInfo sets this to false before any setup method runs. While it stays false,
     * commentFragment is null, commentTabIndex is -1, and setupFragmentsBasic hides the tab
     * indicator.
     */
    private boolean commentEnabled;

    /**
     * Entry value from startActivityFromEntry, also sent as "position" with the dynamic request.
     * The values 1 and 2 change how a detail with status 1 is handled.
     */
    private int fromEntry;
    /**
     * A value of 1 makes initFragmentTabs open the benefit page when one exists; other values
     * leave the pager on its first page.
     */
    private int jumpTab;

    private long videoPosition;
    private boolean fromKsDy;
    private GameStrategyFragment strategyFragment;
    /**
     * 0 means nothing pending, 1 is set by the register event and 2 by the login event. It is read
     * when the login page returns and cleared by checkAuthDialog.
     */
    private int pendingAuthType;

    /**
     * Intro page, created in every setup method; scrollToIntroTab looks up its index.
     */
    private GameIntroductionFragment introductionFragment;
    /**
     * False until the first onResume has finished. The short-session prompt in onResume can
     * therefore only show on a later resume, never when the page first appears.
     */
    private boolean autoLaunchPending;
    /**
     * Dynamic info from the dynamic request: counts, booking status, rank, download fields and the
     * ad config.
     */
    private GameDetailDynamicBean gameDynamicBean;
    /**
     * Static detail from the detail request. bindDetailContent overwrites some of its download
     * fields from gameDynamicBean.
     */
    private GameDetailBean gameDetailBean;
    /**
     * True when a record file in the package's app directory names a different game id; see
     * checkSamePackageGame.
     */
    private boolean samePackageGame;
    /**
     * Set by the detail and dynamic callbacks. bindDetailContent returns early until both are
     * true.
     */
    private boolean detailLoaded;
    private boolean dynamicLoaded;
    /**
     * Time of the last accepted comment-button tap. A second tap within 500 ms is dropped.
     */
    private long lastCommentClickTime;
    /**
     * True when the detail offers the extended booking row and BookingManager has no booking for
     * gameId. The intro page shows the row only then.
     */
    private boolean showBookingExtend;
    /**
     * Favourite state from the dynamic info, passed to the more sheet.
     */
    private boolean isFavorite;
    private boolean stayTuned;
    /**
     * Short-session prompt. Once shown it stays assigned, which blocks any later prompt on this
     * page.
     */
    private Dialog loadingDialog;
    private boolean extraTabsShown;
    /**
     * Index of the comment page after sorting, or -1 when there is none. The tab navigator puts a
     * count badge on the title at this index.
     */
    private int commentTabIndex;
    /**
     * Auto-download flag from the intent. bindDetailContent acts on it except for fromKsDy, where
     * the plugin download callback acts on it instead.
     */
    private boolean autoDownLoad;
    private boolean isAuthLoadSlot;
    /**
     * True between onPause and onResume. Header-video handling and the feed-ad scenario skip their
     * work while it is set.
     */
    private boolean isPaused;
    /**
     * Game id from the intent extra, known from the start. getGameId reports the loaded detail's
     * id instead, which is 0 before the detail arrives.
     */
    private int gameId;
    /**
     * Replayed through startActivity(GameDetailGoldBean) when REQUEST_CODE_GOLD returns with the
     * user logged in.
     */
    private GameDetailGoldBean pendingGoldBean; // 点击去登录传参用
    /**
     * More sheet, created on the first tap and reused; isAdded stops it from being shown twice.
     */
    private GameDetailMoreDialog moreDialog;
    private String iconUrl;
    /**
     * Player control panel, created in initViews. bindGameInfo loads the cover into it and hands
     * it to videoDelegate.
     */
    private ControlPanel controlPanel;
    private GameDetailBenefitFragment benefitFragment;
    /**
     * Set true when a plugin download succeeds, or at once when the detail has no plugin info.
     */
    private boolean pluginOpened;
    /**
     * Benefit id from startActivityWithBenefit, exposed through getBenefitId.
     */
    private int benefitId;
    /**
     * Last app-bar offset handled. bindGameInfo resets it to -1 so the next real offset, which is
     * 0 or negative, always gets through.
     */
    private int lastOffset;
    private GameDetailActivityViewModel viewModel;
    private AppInstallReceiver appInstallReceiver;
    /**
     * One auth dialog reused for the register, login and comment checks; only its auth type
     * changes.
     */
    private UserAuthenticationDialog authDialog;
    private GameCloseFeedbackDialog closeFeedbackDialog;
    private GameDetailArchiveFragment archiveFragment;
    /**
     * Request code for FunctionActivity pages opened from gold cards of jump types 1 and 2.
     */
    private int REQUEST_CODE_FUNCTION = 291;
    /** The game waiting for the install permission (onRequestInstallPermission), installed on return. */
    private String pendingInstallPath;

    /**
     * Callback of AdManager.checkPluginUpdate, which initPluginState starts only for fromKsDy
     * non-cloud games. bindDetailContent does not auto-start the download on that entry, so
     * onSuccess is where an auto download begins for it.
     */
    PluginDownloadCallback pluginDownloadCallback = new PluginDownloadCallback() {
        @Override
        public void onFailed(PluginDownloadBean data) {
            DebugLogger.d(772340001, "---游戏详情页-悬浮窗下载失败--");
            DebugLogger.d(772340001, data.getMsg());
            AnalyticsLogger.report(772340001, data.getUrl());
        }

        @Override
        public void onSuccess(PluginDownloadBean data) {
            // Repeats initPluginState's open_plugin rule: true only when the detail has plugin
            // info. gameDetailBean is already set, because the update check starts only after the
            // detail arrived.
            pluginOpened = true;
            if (gameDetailBean.getPlugin_info() == null) {
                MultiProcessSp.getInstance().putBoolean("open_plugin", false);
            } else {
                MultiProcessSp.getInstance().putBoolean("open_plugin", true);
            }
            if (autoDownLoad) {
                refreshDownloadProgress();
            }
        }

        @Override
        public void onPause() {

        }
    };

    /**
     * BlackBoxCore.addlistener adds this in bindGameInfo only when the translate switch is on, and
     * onDestroy removes it. When a plugin opens on Android M or later, the user goes to
     * TranslateSettingActivity for this game's package until the hasShowTranslateTip preference is
     * true, and after that the fixed translator package is launched through BlackBoxCore. Older
     * systems launch that package directly.
     */
    private UIListener pluginUiListener = new UIListener() {
        @Override
        public void pluginOpenOrClose(String pkg, boolean isOpen) {
            super.pluginOpenOrClose(pkg, isOpen);
            if (isOpen) {
                //判断是否显示过翻译顶条
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean hasShow = PreferenceHelper.getInstance().getBoolean("hasShowTranslateTip", false);
                    if (!hasShow) {
                        Bundle bundle = new Bundle();
                        bundle.putString("pkgName", gameDetailBean.getApk_name());
                        ActivityLauncher.startWithBundle(mActivity, TranslateSettingActivity.class, bundle);
                    } else {
                        BlackBoxCore.get().launchApk("com.tap_to_translate.snap_translate", 0);
                    }
                } else {
                    BlackBoxCore.get().launchApk("com.tap_to_translate.snap_translate", 0);
                }
            }
        }
    };

    /**
     * Chosen by bindGameInfo when only the strategy flag holds. It gives the intro and strategy
     * pages, plus the comment and gift pages when enabled.
     */
    private void setupFragmentsWithGift() {
        fragments.add(introductionFragment = GameIntroductionFragment.newInstance());
        if (commentEnabled) {
            fragments.add(commentFragment = GameCommentFragment.newInstance(String.valueOf(gameId)));
        }
        fragments.add(strategyFragment = GameStrategyFragment.newInstance(String.valueOf(gameId)));
        if (giftTabShown)
            fragments.add(GameDetailGiftListFragment.newInstance(gameDetailBean));
        initFragmentTabs();
    }

    /**
     * Chosen when none of the save, bonus or strategy conditions hold. Without comments the page
     * can be left with the intro page alone, so the indicator and its divider are hidden here;
     * initFragmentTabs also hides the indicator when there is exactly one page.
     */
    private void setupFragmentsBasic() {
        fragments.add(introductionFragment = GameIntroductionFragment.newInstance());
        if (commentEnabled) {
            fragments.add(commentFragment = GameCommentFragment.newInstance(String.valueOf(gameId)));
        } else {
            mIndicator.setVisibility(View.GONE);
            mIndicatorBottomDivider.setVisibility(View.GONE);
        }
        if (giftTabShown)
            fragments.add(GameDetailGiftListFragment.newInstance(gameDetailBean));
        initFragmentTabs();
    }

    /**
     * Bonus only: intro and benefit pages, plus the optional comment and gift pages.
     */
    private void setupFragmentsWithBenefit() {
        fragments.add(introductionFragment = GameIntroductionFragment.newInstance());
        if (commentEnabled) {
            fragments.add(commentFragment = GameCommentFragment.newInstance(String.valueOf(gameId)));
        }
        fragments.add(benefitFragment = GameDetailBenefitFragment.newInstance(String.valueOf(gameId)));
        if (giftTabShown)
            fragments.add(GameDetailGiftListFragment.newInstance(gameDetailBean));
        initFragmentTabs();
    }

    /**
     * Bonus and strategy without save support.
     */
    private void setupFragmentsWithBenefitAndStrategy() {
        fragments.add(introductionFragment = GameIntroductionFragment.newInstance());
        if (commentEnabled) {
            fragments.add(commentFragment = GameCommentFragment.newInstance(String.valueOf(gameId)));
        }
        fragments.add(benefitFragment = GameDetailBenefitFragment.newInstance(String.valueOf(gameId)));
        fragments.add(strategyFragment = GameStrategyFragment.newInstance(String.valueOf(gameId)));
        if (giftTabShown)
            fragments.add(GameDetailGiftListFragment.newInstance(gameDetailBean));
        initFragmentTabs();
    }

    /**
     * Save support only. The archive page gets the game id and whether this is a cloud game.
     * extraTabsShown is set in each setup that adds the archive page; for setupFragmentsFull its
     * caller sets it.
     */
    private void setupFragmentsWithSave() {
        fragments.add(introductionFragment = GameIntroductionFragment.newInstance());
        if (commentEnabled) {
            fragments.add(commentFragment = GameCommentFragment.newInstance(String.valueOf(gameId)));
        }
        fragments.add(archiveFragment = GameDetailArchiveFragment.newInstance(String.valueOf(gameId), gameDetailBean.isCloudGame()));
        if (giftTabShown) {
            fragments.add(GameDetailGiftListFragment.newInstance(gameDetailBean));
        }
        initFragmentTabs();
        extraTabsShown = true;
    }

    /**
     * Save support and strategy, no bonus.
     */
    private void setupFragmentsWithSaveAndStrategy() {
        fragments.add(introductionFragment = GameIntroductionFragment.newInstance());
        if (commentEnabled) {
            fragments.add(commentFragment = GameCommentFragment.newInstance(String.valueOf(gameId)));
        }
        fragments.add(strategyFragment = GameStrategyFragment.newInstance(String.valueOf(gameId)));
        fragments.add(archiveFragment = GameDetailArchiveFragment.newInstance(String.valueOf(gameId), gameDetailBean.isCloudGame()));
        if (giftTabShown)
            fragments.add(GameDetailGiftListFragment.newInstance(gameDetailBean));
        initFragmentTabs();
        extraTabsShown = true;
    }

    /**
     * Save support and bonus, no strategy.
     */
    private void setupFragmentsWithSaveAndBenefit() {
        fragments.add(introductionFragment = GameIntroductionFragment.newInstance());
        if (commentEnabled) {
            fragments.add(commentFragment = GameCommentFragment.newInstance(String.valueOf(gameId)));
        }
        fragments.add(benefitFragment = GameDetailBenefitFragment.newInstance(String.valueOf(gameId)));
        fragments.add(archiveFragment = GameDetailArchiveFragment.newInstance(String.valueOf(gameId), gameDetailBean.isCloudGame()));
        if (giftTabShown)
            fragments.add(GameDetailGiftListFragment.newInstance(gameDetailBean));
        initFragmentTabs();
        extraTabsShown = true;
    }

    /**
     * All three conditions hold: intro, benefit, strategy and archive pages. bindGameInfo sets
     * extraTabsShown after this call.
     */
    private void setupFragmentsFull() {
        fragments.add(introductionFragment = GameIntroductionFragment.newInstance());
        if (commentEnabled) {
            fragments.add(commentFragment = GameCommentFragment.newInstance(String.valueOf(gameId)));
        }
        fragments.add(benefitFragment = GameDetailBenefitFragment.newInstance(String.valueOf(gameId)));
        fragments.add(strategyFragment = GameStrategyFragment.newInstance(String.valueOf(gameId)));
        fragments.add(archiveFragment = GameDetailArchiveFragment.newInstance(String.valueOf(gameId), gameDetailBean.isCloudGame()));
        if (giftTabShown)
            fragments.add(GameDetailGiftListFragment.newInstance(gameDetailBean));
        initFragmentTabs();
    }

    /**
     * startActivity and start do the same thing: they open the page without auto download.
     */
    public static void startActivity(Activity activity, int gameId) {
        startActivityAutoDownload(activity, gameId, false);
    }

    public static void start(Activity activity, int gameId) {
        startActivityAutoDownload(activity, gameId, false);
    }

    /** With launch, the game starts (after its download) by itself once its detail arrives. */
    public static void startAndLaunch(Activity activity, int gameId, boolean launch) {
        startActivityAutoDownload(activity, gameId, launch);
    }

    /**
     * Also passes videoPosition, which initView stores in a field.
     */
    public static void startActivityWithVideoPosition(Activity activity, int gameId, boolean autoDownLoad, long videoPosition) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", gameId);
        bundle.putBoolean("autoDownLoad", autoDownLoad);
        bundle.putLong("videoPosition", videoPosition);
        ActivityLauncher.startWithBundle(activity, GameDetailActivity.class, bundle);
    }

    /**
     * With fromEntry 1 or 2, a game with status 1 can still be shown if the dynamic info allows
     * it; see bindDetailContent.
     */
    public static void startActivityFromEntry(Activity activity, int gameId, int fromEntry) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", gameId);
        bundle.putInt("fromEntry", fromEntry);
        ActivityLauncher.startWithBundle(activity, GameDetailActivity.class, bundle);
    }

    /**
     * Marks the fromKsDy entry. It turns off the dark status bar mode, runs the plugin update
     * check, and makes finish return to MainActivity.
     */
    public static void startActivityFromKsDy(Activity activity, int gameId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", gameId);
        bundle.putBoolean("isFromKsDyJump", true);
        ActivityLauncher.startWithBundle(activity, GameDetailActivity.class, bundle);
    }

    /**
     * Every starter builds a Bundle with at least "id". initView reads all keys, and absent ones
     * come back as 0, false or null.
     */
    public static void startActivityAutoDownload(Activity activity, int gameId, boolean autoDownLoad) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", gameId);
        bundle.putBoolean("autoDownLoad", autoDownLoad);
        ActivityLauncher.startWithBundle(activity, GameDetailActivity.class, bundle);
    }

    /**
     * isAuthLoadSlot is copied onto the loaded detail as setAutoLoadSlot(1).
     */
    public static void startActivityAuthLoadSlot(Activity activity, int gameId, boolean autoDownLoad) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", gameId);
        bundle.putBoolean("autoDownLoad", autoDownLoad);
        bundle.putBoolean("isAuthLoadSlot", true);
        ActivityLauncher.startWithBundle(activity, GameDetailActivity.class, bundle);
    }

    /**
     * Benefit id handed in by startActivityWithBenefit, 0 when the page was started without one.
     */
    public int getBenefitId() {
        return benefitId;
    }

    /**
     * jumpTab 1 opens the benefit page once the tabs are built. Without a benefit page the pager
     * stays on its first page.
     */
    public static void startActivityJumpTab(Activity activity, int gameId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", gameId);
        bundle.putInt("jumpTab", 1);
        ActivityLauncher.startWithBundle(activity, GameDetailActivity.class, bundle);
    }

    /**
     * initView stores the icon URL in iconUrl.
     */
    public static void startActivityWithIcon(Activity activity, int gameId, String iconUrl) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", gameId);
        bundle.putString("iconUrl", iconUrl);
        ActivityLauncher.startWithBundle(activity, GameDetailActivity.class, bundle);
    }

    /**
     * Adds benefitId, exposed through getBenefitId, to the benefit jump.
     */
    public static void startActivityWithBenefit(Activity activity, int gameId, int benefitId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", gameId);
        bundle.putInt("jumpTab", 1);
        bundle.putInt("benefitId", benefitId);
        ActivityLauncher.startWithBundle(activity, GameDetailActivity.class, bundle);
    }

    /**
     * Null until the dynamic request succeeds.
     */
    public GameDetailDynamicBean getGameDynamicBean() {
        return gameDynamicBean;
    }

    /**
     * Returns 0 until the detail arrives; getGameIdFromIntent gives the id that is known from the
     * start.
     */
    public int getGameId() {
        if (gameDetailBean != null)
            return gameDetailBean.getGameId();
        return 0;
    }

    /**
     * Current drawable of the header icon, which may still be the placeholder while the logo
     * loads.
     */
    public Drawable getGameIconDrawable() {
        return ivGameIcon.getDrawable();
    }

    public int getGameIdFromIntent() {
        return gameId;
    }

    /**
     * Null until the detail request succeeds.
     */
    public GameDetailBean getGameDetailBean() {
        return gameDetailBean;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_detail;
    }

    /**
     * Sets up the page in a fixed order: registrations, status bar padding, intent extras, then
     * initViews before loadGameDetail. The order matters because the network callbacks fill lists
     * and adapters that initViews creates. getExtras() is used without a null check, and every
     * static starter here meets that need by passing a Bundle.
     */
    @Override
    protected void initView() {
        GameDetailActivityNumManager.getInstance().add(mActivity);
        EventBus.getDefault().register(this);
        // The title bar sits under the status bar, so its top padding is the status bar height
        // plus 16 dp, with 8 dp at the bottom.
        flTitleLayout.setPadding(0, BarUtils.getStatusBarHeight() + DensityUtils.dp2px(16.0F),
                0, DensityUtils.dp2px(8.0F));
        viewModel = ViewModelProviders.of(this).get(GameDetailActivityViewModel.class);
        gameId = getIntent().getExtras().getInt("id");
        iconUrl = getIntent().getExtras().getString("iconUrl");
        autoDownLoad = getIntent().getExtras().getBoolean("autoDownLoad");
        fromEntry = getIntent().getExtras().getInt("fromEntry");
        jumpTab = getIntent().getExtras().getInt("jumpTab");
        videoPosition = getIntent().getExtras().getLong("videoPosition");
        fromKsDy = getIntent().getExtras().getBoolean("isFromKsDyJump");
        isAuthLoadSlot = getIntent().getExtras().getBoolean("isAuthLoadSlot");
        benefitId = getIntent().getExtras().getInt("benefitId");
        if (fromKsDy) {
            setStatusBarDarkMode(false);
        }
        MultiProcessSp.getInstance().putBoolean("is_ad_plugin", true);
        initViews();
        loadGameDetail();
        // Loads the plugin list only when PluginListManager holds none or an empty list.
        if (PluginListManager.getInstance().getPluginList() == null || PluginListManager.getInstance().getPluginList().size() == 0) {
            PluginListManager.getInstance().loadPluginList(this);
        }
        // Cleared in onDestroy. Until then the manager reports install needs, such as the install
        // permission, back to this page.
        FeDownloadManager.getInstance().setCallback(this);
    }

    /**
     * Handles a thumbnail tap. Taps made while a smooth scroll runs are ignored, so two scrolls do
     * not fight. The check flag moves to the tapped item, and the strip scrolls so the item at the
     * same position lines up with its start. A negative position only moves the check.
     */
    private void selectTabItem(GameDetailBean.PictureWallBean.ListBean item, int position) {
        if (rvGameVideoImage.getLayoutManager() != null && rvGameVideoImage.getLayoutManager().isSmoothScrolling()) {
            return;
        }
        for (int i = 0; i < pictureList.size(); i++) {
            pictureList.get(i).setCheck(false);
        }
        item.setCheck(true);
        imageTabAdapter.notifyDataSetChanged();
        RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(mActivity) {
            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        if (position >= 0) {
            scroller.setTargetPosition(position);
            rvGameVideoImage.getLayoutManager().startSmoothScroll(scroller);
        }
    }

    /**
     * Confirm handler of the archive prompt. Code 200 switches to the intro page and triggers the
     * download button; other codes do nothing.
     */
    private void onLaunchGameConfirm(Object o, int i) {
        if (i == 200) {
            scrollToIntroTab();
            refreshDownloadProgress();
        }
    }

    /**
     * Tight header: name top margin 4 dp, name shifted up 2 dp, tag row bottom margin 2 dp.
     */
    private void compactTitleLayout() {
        ViewGroup.MarginLayoutParams gameNamelayoutParams = (ConstraintLayout.LayoutParams) tvGameName.getLayoutParams();
        ViewGroup.MarginLayoutParams tabLayoutParams = (ConstraintLayout.LayoutParams) mTabContainer.getLayoutParams();

        gameNamelayoutParams.topMargin = DensityUtils.dp2px(4.0F);
        tvGameName.setLayoutParams(gameNamelayoutParams);

        tvGameName.setTranslationY(-DensityUtils.dp2px(2.0F));

        tabLayoutParams.bottomMargin = DensityUtils.dp2px(2.0F);
        mTabContainer.setLayoutParams(tabLayoutParams);
    }

    /**
     * Spacious header: name top margin 3 dp on one line ending in an ellipsis, tag row bottom
     * margin 24 dp.
     */
    private void adjustTitleLayout() {
        ViewGroup.MarginLayoutParams gameNamelayoutParams = (ConstraintLayout.LayoutParams) tvGameName.getLayoutParams();
        ViewGroup.MarginLayoutParams tabLayoutParams = (ConstraintLayout.LayoutParams) mTabContainer.getLayoutParams();

        gameNamelayoutParams.topMargin = DensityUtils.dp2px(3.0F);
        tvGameName.setLayoutParams(gameNamelayoutParams);

        tabLayoutParams.bottomMargin = DensityUtils.dp2px(24.0F);
        mTabContainer.setLayoutParams(tabLayoutParams);
        tvGameName.setSingleLine();
        tvGameName.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * 需要调用服务器接口记录
     */
    private void reportGoldClick(int goldId) {
        // Entries without an id, that is 0, are not reported.
        if (goldId == 0) {
            return;
        }
        // Posts id, type 3 and game_id to the gamePv endpoint; a plain ApiCallback takes the
        // response.
        Map<String, Object> map = new HashMap<>();
        map.put("id", goldId);
        map.put("type", 3);
        map.put("game_id", gameDetailBean.getGameId());
        OkhttpRequestUtil.postRequest(mActivity, ServiceInterface.gamePv, map, new ApiCallback(mActivity));
    }

    /**
     * Runs once requestAuthConfig answers. It shows the pending auth dialog only if the user is
     * still not authenticated.
     */
    private void onAuthDialogConfirm(Object o, int i) {
        if (!AppConfigManager.getInstance().isAuthenticated()) {
            checkAuthDialog();
        }
    }

    /**
     * Opens a gold card's target by its jump type. The click is reported before any check, so taps
     * stopped by a count toast or a login prompt are still counted. Jump types with no case fall
     * into default and are only reported.
     */
    private void startActivity(GameDetailGoldBean goldBean) {
        reportGoldClick(goldBean.getId());
        Bundle bundle = new Bundle();
        switch (goldBean.getJump_type()) {
            case 1:
                // Types 1, 2 and 11 stop with a toast only when the dynamic info is loaded and its
                // count is 0. With no dynamic info they open anyway.
                if (gameDynamicBean != null && gameDynamicBean.getVoucherCount() == 0) {
                    ToastUtil.show("暂无代金券");
                    return;
                }
                bundle.putInt("type", 61);
                bundle.putSerializable("gameDetailBean", gameDetailBean);
                // Started for a result with REQUEST_CODE_FUNCTION, so a RESULT_CODE_CLOSE return
                // can refresh the download button.
                ActivityLauncher.startForResult(mActivity, FunctionActivity.class, bundle, REQUEST_CODE_FUNCTION);
                break;
            case 2:
                if (gameDynamicBean != null && gameDynamicBean.getGiftCount() == 0) {
                    ToastUtil.show("暂无礼包");
                    return;
                }
                bundle.putInt("type", 60);
                bundle.putSerializable("gameDetailBean", gameDetailBean);
                ActivityLauncher.startForResult(mActivity, FunctionActivity.class, bundle, REQUEST_CODE_FUNCTION);
                break;
            case 3:
            case 4:
                // Here only card type 18 needs a login. The card is kept in pendingGoldBean and
                // replayed from onActivityResult on REQUEST_CODE_GOLD.
                if (goldBean.getType() == 18 && !UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().startLogin(mActivity, REQUEST_CODE_GOLD);
                    pendingGoldBean = goldBean;
                    return;
                }
                bundle.putInt("type", 33);
                bundle.putString("url", goldBean.getJump_assoc_url());
                bundle.putString("content", goldBean.getTitle());
                ActivityLauncher.startWithBundle(mActivity, FunctionActivity.class, bundle);
                break;
            case 5:
                // Types 5 and 7 need a login. Unlike types 3 and 4, the card is not kept, so the
                // user taps again after logging in.
                if (!UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().startLogin(mActivity);
                    return;
                }
                ActivityLauncher.start(mActivity, CloudGameVipActivity.class);
                break;
            case 6:
                ActivityLauncher.start(mActivity, SaveMoneyCenterActivity.class);
                break;
            case 7:
                if (!UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().startLogin(mActivity);
                    return;
                }
                ActivityLauncher.start(mActivity, ExchangeShopActivity.class);
                break;
            case 8:
                bundle.putInt("type", 1);
                bundle.putString("id", String.valueOf(goldBean.getJump_assoc_id()));
                ActivityLauncher.startWithBundle(mActivity, CommonGameActivity.class, bundle);
                break;
            case 9:
                GameMenuDetailActivity.start(mActivity, goldBean.getJump_assoc_id());
                break;
            case 10:
                // The group code comes from config 1022; when the IntentHelper join call returns
                // false, the toast shows.
                String qq_group_code = AppConfigManager2.getInstance().getConfigValue(1022);
                if (!IntentHelper.joinQQGroup(mActivity, qq_group_code)) {
                    ToastUtil.show("加群失败，QQ是否已安装！");
                }
                break;
            case 11:
                if (gameDynamicBean != null && gameDynamicBean.getRebateCount() == 0) {
                    ToastUtil.show("暂无返利");
                    return;
                }
                bundle.putInt("type", 62);
                bundle.putString("gameId", String.valueOf(gameDetailBean.getGameId()));
                ActivityLauncher.startWithBundle(mActivity, FunctionActivity.class, bundle);
                break;
            case 12:
                // Type 12 opens another game's detail page for the card's assoc id through the
                // static starter.
                startActivity(mActivity, goldBean.getJump_assoc_id());
                break;
            default:
                break;
        }
    }

    /**
     * Code 200 means the cancel went through. The row shows the before-booking text, and the local
     * status returns to 0 so the next tap books again. The button gets its normal background back.
     */
    private void onCancelBookingConfirm(Object o, int i) {
        if (i == 200) {
            //设置取消预约
            tvExpandReservation.setText(gameDetailBean.getBookingTextBefore());
            gameDynamicBean.setBooking_extend_status(0);
            tvBottomReservation.setBackgroundResource(R.drawable.bg_game_detail_expand_reservation);
            ToastUtil.show("已取消预约");
        }
    }

    private void onVideoImgStub(String videoUrl, String imgUrl) {
    }

    /**
     * Builds the header and media strip from gameDetailBean and picks the pager pages. It appends
     * to detailMediaList and pictureList and adds fragments, so it must run once per page. Its two
     * callers are exclusive by status and entry.
     */
    public void bindGameInfo() {
        ImageLoader2.loadImage(gameDetailBean.getLlLogo(), ivGameIcon);
        // The theme backdrop uses the first screenshot, or the logo when there is none.
        ImageLoader2.loadThemeImage(TextUtils.isEmpty(gameDetailBean.getFirstImage()) ? gameDetailBean.getLlLogo() : gameDetailBean.getFirstImage(), mIvPicThemeColor);
        mIvPicThemeColorForeground.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(gameDetailBean.getCorner())) {
            ImageLoader2.loadImage(gameDetailBean.getCorner(), ivWaterMark);
        }
        String stringExtra = gameDetailBean.getName();
        // Game settings are shared through MultiProcessSp; each toggle is true only when its field
        // equals 1.
        MultiProcessSp.getInstance().putString("game_name", stringExtra);
        MultiProcessSp.getInstance().putBoolean("record_video_toggle", gameDetailBean.isRecord() == 1);
        MultiProcessSp.getInstance().putBoolean("speed_toggle", gameDetailBean.getIsStartSpeed() == 1);
        MultiProcessSp.getInstance().putBoolean("click_toggle", gameDetailBean.getIsStartClick() == 1);
        MultiProcessSp.getInstance().putBoolean("value_toggle", gameDetailBean.getIsNumSearch() == 1);
        MultiProcessSp.getInstance().putBoolean("open_network", gameDetailBean.getOpen_unnet_start() == 1);
        MultiProcessSp.getInstance().putBoolean("open_network_setting_view", gameDetailBean.getShow_unnet_start() == 1);

        // A name tag reserves 100 dp to the right of the name for tvTestTab.
        if (!TextUtils.isEmpty(gameDetailBean.getGameNameTag())) {
            ViewGroup.MarginLayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) tvGameName.getLayoutParams();
            layoutParams1.rightMargin = DensityUtils.dp2px(100.0f);
            tvGameName.setLayoutParams(layoutParams1);
            tvTestTab.setVisibility(View.VISIBLE);
            tvTestTab.setText(gameDetailBean.getGameNameTag());
        }
        tvGameName.setText(stringExtra);
        // Posted, so showGameTags runs after the name's text has been laid out.
        tvGameName.post(() -> showGameTags());

        checkSamePackageGame();
        mIndicator.setVisibility(View.VISIBLE);
        // Lets the next app-bar offset pass the same-offset check in onAppBarOffsetChanged.
        lastOffset = -1;

        // With a video, the icon moves down 17 dp and the cover loads into the control panel. The
        // video goes first in both lists, as a "VIDEO" placeholder in pictureList and as a
        // DetailVideoBean in detailMediaList, so the indices stay aligned.
        if (!TextUtils.isEmpty(gameDetailBean.getVideoUrl())) {
            ViewGroup.MarginLayoutParams videoLayoutParams = (ViewGroup.MarginLayoutParams) ivGameIcon.getLayoutParams();
            videoLayoutParams.topMargin = DensityUtils.dp2px(17.0F);
            ivGameIcon.setLayoutParams(videoLayoutParams);
            ImageLoader2.loadImage(gameDetailBean.getFirstImage(), (ImageView) controlPanel.findViewById(R.id.video_cover));
            GameDetailBean.PictureWallBean.ListBean video = new GameDetailBean.PictureWallBean.ListBean();
            video.setPicUrl("VIDEO");
            video.setThumbPicUrl(gameDetailBean.getFirstImage());
            pictureList.add(video);
            DetailVideoBean detailVideoBean = new DetailVideoBean(gameDetailBean.getFirstImage(), gameDetailBean.getVideoUrl());
            detailMediaList.add(detailVideoBean);
            videoDelegate.setControlPanel(controlPanel);
        }

        // Feeds the LiveData observed in initViews, which calls updateTitle.
        viewModel.setGameDetail(gameDetailBean);

        boolean isOpen = false;
        // Translate mode is on when config 1012 is "1" and either the game's language equals the
        // literal in the check or the game has no download URL. The result is stored as
        // isPluginTranslate, and the plugin listener is added only when it is on.
        String switchType = AppConfigManager2.getInstance().getConfigValue(1012);
        //开关校验
        if ("1".equals(switchType)) {
            //校验是否有下载地址
            if ("英文".equals(gameDetailBean.getLanguage()) || TextUtils.isEmpty(gameDetailBean.getDownurl())) {
                isOpen = true;
            }
        }
        MultiProcessSp.getInstance().putBoolean("isPluginTranslate", isOpen);
        if (isOpen) {
            BlackBoxCore.get().addlistener(pluginUiListener);
        }

        // Analytics event with the id, name and class id as strings.
        Map<String, String> stringObjectMap = new HashMap<>();
        stringObjectMap.put("gameId", String.valueOf(gameDetailBean.getId()));
        stringObjectMap.put("name", String.valueOf(gameDetailBean.getName()));
        stringObjectMap.put("type", String.valueOf(gameDetailBean.getLlClassId()));
        Analytics.onEvent("bz_analysis_game_detail_click_event", stringObjectMap);

        RewardAdManager.getInstance().setGameIcon(gameDetailBean.getLlLogo());

        // The install-way tip shows only for local games whose appStart is not 1, and only when
        // the tip view says it should.
        if (!isCloudGame() && mInstallWayTipView.shouldShow() && (gameDetailBean != null) && gameDetailBean.getAppStart() != 1)
            mInstallWayTipView.setVisibility(View.VISIBLE);
        if (WxGameManager.getInstance().isDirectLaunchType(gameDetailBean.getGameType())) {
            WxGameManager.getInstance().reportExposureByQqId(gameDetailBean.getQq_appid());
        }
        // The picture wall goes into both lists after any video, which keeps the indices aligned.
        // imageDelegate is told whether a video comes before it.
        if (gameDetailBean.getPictureWall() != null && gameDetailBean.getPictureWall().getList() != null) {
            if (imageDelegate != null)
                imageDelegate.setPictureWall(gameDetailBean.getPictureWall(), !TextUtils.isEmpty(gameDetailBean.getVideoUrl()));
            detailMediaList.addAll(gameDetailBean.getPictureWall().getList());
            pictureList.addAll(gameDetailBean.getPictureWall().getList());
        }

        // Preselects the first thumbnail, which is the video placeholder when there is one.
        if (pictureList.size() > 0) {
            pictureList.get(0).setCheck(true);
        }
        imageTabAdapter.setItems(pictureList);
        imageTabAdapter.notifyDataSetChanged();
        // Sets the first strip height. A leading video or landscape pictures give collapsedHeight
        // (217 dp); portrait pictures alone give expandedHeight (350 dp). With no media, the
        // height from the layout stays.
        if (detailMediaList.size() > 0) {
            mainAdapter.setItems(detailMediaList);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rvGameVideoImage.getLayoutParams();
            if (detailMediaList.get(0) instanceof DetailVideoBean || !imageDelegate.isPortrait()) {
                layoutParams.height = collapsedHeight;
            } else {
                layoutParams.height = expandedHeight;
            }
            rvGameVideoImage.setLayoutParams(layoutParams);
        }

        // The adapter is set after its items, so the first layout already has them.
        rvGameVideoImage.setAdapter(mainAdapter);

        commentEnabled = false;
        // The gift page exists only when the detail counts more than 0 gifts.
        giftTabShown = gameDetailBean.getGiftCount() > 0;

        // Let S be save support for a local game or for a cloud game whose appStart is not 2, B
        // the bonus flag, and T the strategy flag. The nested checks cover all eight cases: none
        // gives Basic, T alone WithGift, S alone WithSave, B alone WithBenefit, B and T
        // BenefitAndStrategy, S and B SaveAndBenefit, S and T SaveAndStrategy, all three Full.
        // Example: a cloud game with appStart 2, save support and bonus has S false, so B alone
        // selects setupFragmentsWithBenefit.
        if ((gameDetailBean.getSaveSupport() && (!gameDetailBean.isCloudGame() || gameDetailBean.getAppStart() != 2)) || (gameDetailBean.getIsBonusShow() == 1) || (gameDetailBean.getStrategyShow() == 1)) {
            if ((gameDetailBean.getSaveSupport() && (!gameDetailBean.isCloudGame() || gameDetailBean.getAppStart() != 2)) || (gameDetailBean.getIsBonusShow() == 1)) {
                if ((gameDetailBean.getIsBonusShow() == 1) || (gameDetailBean.getStrategyShow() == 1)) {
                    if ((gameDetailBean.getSaveSupport() && (!gameDetailBean.isCloudGame() || gameDetailBean.getAppStart() != 2)) || (gameDetailBean.getStrategyShow() == 1)) {
                        if (gameDetailBean.getSaveSupport() && (!gameDetailBean.isCloudGame() || gameDetailBean.getAppStart() != 2)) {
                            if ((gameDetailBean.getIsBonusShow() == 1)) {
                                if ((gameDetailBean.getStrategyShow() == 1)) {
                                    setupFragmentsFull();
                                    extraTabsShown = true;
                                } else {
                                    setupFragmentsWithSaveAndBenefit();
                                }
                            } else {
                                setupFragmentsWithSaveAndStrategy();
                            }
                        } else {
                            setupFragmentsWithBenefitAndStrategy();
                        }
                    } else {
                        setupFragmentsWithBenefit();
                    }
                } else {
                    setupFragmentsWithSave();
                }
            } else {
                setupFragmentsWithGift();
            }
        } else {
            setupFragmentsBasic();
        }
        // Hands the detail to the benefit page when one was created.
        if (benefitFragment != null) {
            benefitFragment.bindGameDetail(gameDetailBean);
        }
        // The pager calls onPageSelected only when the page changes, so the first page's bottom
        // bar is set by calling it here directly.
        if (fragments != null && pageChangeListener != null) {
            pageChangeListener.onPageSelected(mViewPager.getCurrentItem());
        }
    }

    /**
     * Fills mTabContainer with tag chips under the game name. When the dynamic info has a rank,
     * the text budget drops from 18 to 16 characters.
     */
    private void addTagTabs(GameDetailDynamicBean.GameRankBean gameRank) {
        mTabContainer.removeAllViews();
        // When the game is flagged, a savings card chip comes first. Its text counts toward the
        // budget and it adds 1 to count.
        boolean saveCard = gameDetailBean.getSavings_card_game() == 1;
        boolean showMore = true;
        int count;
        StringBuilder tabStr = new StringBuilder();
        if (saveCard) {
            TextView view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.view_detail_tab_textview, mTabContainer, false);
            view.setClickable(true);
            view.setText("省钱卡");
            view.setBackgroundResource(R.drawable.c5_ff8329);
            view.setTextColor(0xFFFF882A);

            tabStr.append("省钱卡");
            view.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    ActivityLauncher.start(mActivity, SaveMoneyCenterActivity.class);
                }
            });
            mTabContainer.addView(view);
            count = 1;
        } else {
            count = 0;
        }
        if (gameDetailBean.getTagList() != null) {
            int size = gameDetailBean.getTagList().size();
            // Overflow means more than 4 tags, or more than 3 next to the card chip; && binds
            // before ||.
            boolean overFlowFlag = saveCard && size > 3 || size > 4;

            // Adds tags until the text budget or four views are used; a cut-off tag with more left forces the "more" icon
            int i = 0;
            while (true) {
                if (i < gameDetailBean.getTagList().size()) {
                    TextView tabText = (TextView) LayoutInflater.from(mContext).inflate(R.layout.view_detail_tab_textview, mTabContainer, false);
                    if (tabText != null) {
                        tabText.setClickable(true);
                        GameDetailBean.TagListBean tagListBean = (GameDetailBean.TagListBean) gameDetailBean.getTagList().get(i);
                        tabText.setText(tagListBean.getName());
                        tabText.setOnClickListener(view -> onTagClick(tagListBean, view));
                        tabStr.append(tagListBean.getName());
                        count++;
                        mTabContainer.addView(tabText);
                    }
                    // Example without rank or card, with tags of 2, 2, 4 and 3 characters: the
                    // running lengths 2, 4, 8 and 11 meet limits 18, 16, 14 and 12, none is
                    // reached, and the fourth chip fills the row. With 5 tags, overflow then shows
                    // the more icon. Had the fourth chip brought the total to 12, it would be
                    // removed and three chips would stay. The tag count, 5, exceeds count, 4, so
                    // the loop breaks with showMore still true.
                    int length = gameRank == null ? 18 : 16;
                    if (tabStr.toString().length() >= length - (i * 2)) {
                        mTabContainer.removeView(tabText);
                        // With the card chip, count includes it, so 2 is subtracted before the
                        // comparison with the tag list size.
                        int tTotal = saveCard ? count - 2 : count;
                        if (gameDetailBean.getTagList().size() > tTotal) {
                            break;
                        }
                    } else if (mTabContainer.getChildCount() < 4) {
                        i++;
                        continue;
                    }
                }
                showMore = overFlowFlag;
                break;
            }

            // The more icon opens TagMoreDialog with the full tag list.
            if (showMore) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(11.0F), DensityUtils.dp2px(20.0F));
                lp.gravity = Gravity.CENTER_VERTICAL;
                ImageView img = new ImageView(mContext);
                img.setScaleType(ImageView.ScaleType.CENTER);
                img.setImageResource(R.mipmap.bz_market_more);
                img.setPadding(DensityUtils.dp2px(1.0F), 0, DensityUtils.dp2px(1.0F), 0);
                img.setAlpha(0.6f);
                mTabContainer.addView(img, lp);
                img.setOnClickListener(view -> onMoreTagsClick(view));
            }
        }
    }

    /**
     * Without plugin info, open_plugin is false and pluginOpened is set at once. With plugin info,
     * open_plugin is true and pluginOpened waits for a download. In both cases only fromKsDy
     * non-cloud games check for a plugin update.
     */
    private void initPluginState() {
        if (gameDetailBean.getPlugin_info() == null) {
            MultiProcessSp.getInstance().putBoolean("open_plugin", false);
            pluginOpened = true;
            if (fromKsDy && !isCloudGame()) {
                AdManager.checkPluginUpdate(mActivity, pluginDownloadCallback);
            }
        } else {
            MultiProcessSp.getInstance().putBoolean("open_plugin", true);
            if (fromKsDy && !isCloudGame()) {
                AdManager.checkPluginUpdate(mActivity, pluginDownloadCallback);
            }
        }
    }

    /**
     * Unlike refreshDownloadProgress, this triggers the button even for stay-tuned or booking
     * games.
     */
    public void resetDownloadProgress() {
        if (gameDetailDownloadProgress != null) {
            gameDetailDownloadProgress.postStartClick();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadPause(GameDownloadPauseEvent event) {
        // No game id is checked, so every open detail page pauses its own button.
        if (gameDetailDownloadProgress != null) {
            gameDetailDownloadProgress.pauseDownload();
        }
    }

    /**
     * Code 200 installs locally. Package types 3 and 4 install the xapk at the local download
     * path, and other types go through installGameApk.
     */
    private void onInstallConfirm(Object o, int i) {
        if (i == 200) {
            if (gameDetailBean.getPkg_type() == 3 || gameDetailBean.getPkg_type() == 4) {
                String xapkPath = FileBlockDownloadTask.getLocalXapkPath(gameDetailBean.getApk_name());
                AppUtils.installXapk(mActivity, xapkPath);
            } else {
                installGameApk();
            }
        }
    }

    /**
     * Set by checkSamePackageGame during bindGameInfo; false before that.
     */
    public boolean isSamePackageGame() {
        return samePackageGame;
    }

    public void refreshDownloadProgress() {
        // Stay-tuned and booking games are not started here. When no detail is loaded yet, the
        // button is still triggered.
        if (gameDetailBean != null && (gameDetailBean.getIsStayTuned() == 1 || gameDetailBean.getBookingGame() == 1)) {
            return;
        }

        if (gameDetailDownloadProgress != null) {
            gameDetailDownloadProgress.postStartClick();
        }
    }

    @Override
    public void notifyInstall(String apkPath) {
    }

    /**
     * A share target picked in the more sheet: 291 QQ, 292 Qzone, 293 WeChat, 294 WeChat Moments
     * get the game's share link through the system share sheet; 295 copies the link.
     */
    @Override
    public void onOperation(int operation) {
        if (gameDetailBean == null) {
            return;
        }
        // Without a share URL, the link is the config base plus "?game_id=" and the id, so a base
        // B and game 42 give "B?game_id=42". The shared text puts the name in book-title brackets
        // before the link, while option 295 copies only the bare link.
        String link = gameDetailBean.getShareUrl();
        if (TextUtils.isEmpty(link)) {
            link = AppConfigManager2.getInstance().getConfigValue(AppConfigManager2.MODE_GAME_SHARE) + "?game_id=" + gameDetailBean.getGameId();
        }
        String text = "《" + gameDetailBean.getName() + "》" + link;
        if (operation == 295) {
            ClipboardUtils.copyText(link);
            ToastUtil.show("链接已复制");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Each target is bound to one package. Unknown codes return without sending, and a missing
        // target app raises ActivityNotFoundException, which is caught below.
        if (operation == 291) {
            intent.setPackage("com.tencent.mobileqq");
        } else if (operation == 292) {
            intent.setPackage("com.qzone");
        } else if (operation == 293 || operation == 294) {
            intent.setPackage("com.tencent.mm");
        } else {
            return;
        }
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            ToastUtil.show("未安装该应用");
        }
    }

    /**
     * The game at filePath is to be installed but this app may not install apps yet: the user is
     * sent to that setting, and the install starts once the page is back with the permission.
     */
    @Override
    public void onRequestInstallPermission(String filePath) {
        // Stored before the dialog, because onResume installs this path once the permission is
        // granted, whether or not the dialog button was used.
        pendingInstallPath = filePath;
        DialogHelper.showAlertDialog(mActivity, "安装游戏需授权游趣盒“允许安装未知应用”权限，授权后返回即可继续安装。", "去开启", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the unknown-sources setting for this package.
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", packageURI);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onUnknownSourcesRequired(String gameName) {
        // The prompt shows only on Android R or when ClassUtils.isHarmonyOs() returns true;
        // otherwise the call does nothing. The dialog goes to the top activity, because the call
        // can arrive while another page is in front.
        if (BuildCompat.isR() || ClassUtils.isHarmonyOs()) {
            String msg = "《" + gameName + "》游戏需授权游趣盒“允许安装未知应用”权限才能加载资源包，取消授权将停止数据加载,授权后自动重启生效。";
            DialogHelper.showAlertDialog(ActivityUtils.getTopActivity(), msg, "去开启", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", packageURI);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Listens for packages being added, replaced or removed. The "package" data scheme is needed
     * for these broadcasts to match. The receiver is kept in appInstallReceiver.
     */
    private void registerInstallReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(appInstallReceiver = new AppInstallReceiver(), filter);
    }

    /**
     * Opens the comment editor with the id, name and icon built in onViewClicked.
     */
    private void openCommentPublish(Map<String, Object> commentMap) {
        ActivityLauncher.startActivityWithParams(mActivity, CommentPublishActivity.class, commentMap);
    }

    /**
     * Reads the GamePackageInfo serialized in the package's app directory. samePackageGame is true
     * when the recorded game id differs from this one: record 17 and page 42 give true. A missing
     * file, a null record or a read error gives false. The result is also copied onto the detail
     * bean.
     */
    private void checkSamePackageGame() {
        File gameFile = new File(BEnvironment.getAppDir(gameDetailBean.getApk_name()), AppConstants.KEY_GAME_ID_LOCAL_RECORD);
        if (com.blankj.utilcode.util.FileUtils.isFileExists(gameFile)) {
            try {
                GamePackageInfo gamePackageInfo = (GamePackageInfo) FileUtils.readSerializableFromFile(gameFile);
                if (gamePackageInfo != null) {
                    samePackageGame = gamePackageInfo.getGameId() != gameDetailBean.getGameId();
                } else {
                    samePackageGame = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                samePackageGame = false;
            }
        } else {
            samePackageGame = false;
        }
        gameDetailBean.setSamePackageNameGame(samePackageGame);
    }

    /**
     * Returns false before the detail arrives.
     */
    public boolean isCloudGame() {
        if (gameDetailBean != null) {
            return gameDetailBean.isCloudGame();
        }
        return false;
    }

    public boolean isFromKsDy() {
        return fromKsDy;
    }

    /**
     * Installs this game's downloaded base APK. Above Android N, a valid APK first has its OBB
     * directory copied and is then handed over. On N and below, the APK must exist and be valid.
     * An invalid or missing APK installs nothing.
     */
    private void installGameApk() {
        File apkFile = BEnvironment.getBaseApkDir(gameDetailBean.getApk_name());

        if (AppUtils.isValidApk(apkFile.getAbsolutePath()) && Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            File obbFile = BEnvironment.getAppVirtualObbDir(gameDetailBean.getApk_name());
            if (com.blankj.utilcode.util.FileUtils.isDir(obbFile)) {
                // The destination is the parent of this app's OBB directory plus the game's
                // package name, which is the per-package OBB folder layout Android uses.
                String obbDest = BlackBoxCore.getContext().getObbDir().getParentFile() + File.separator +
                        gameDetailBean.getApk_name();
                // On R the copy needs storage access. Without it the unknown-sources notice is
                // raised and the install stops.
                if (BuildCompat.isR()) {
                    if (!AppUtils.hasStorageAccess()) {
                        FeDownloadManager.getInstance().getListenerNotifier().onUnknownSourcesRequired(gameDetailBean.getName());
                        return;
                    }

                    boolean deleteObbResult;
                    try {
                        // deleteObbResult holds whether the destination directory exists or was
                        // created. A false result or an exception shows the restart prompt, whose
                        // confirm kills the process.
                        deleteObbResult = com.blankj.utilcode.util.FileUtils.createOrExistsDir(obbDest);
                    } catch (Exception e) {
                        e.printStackTrace();
                        deleteObbResult = false;
                    }
                    if (!deleteObbResult) {
                        DialogHelper.showMenuResultTipNoCancelDialog(mContext, "查看未获取到您的安装权限, 请您重启游趣盒后重新下载。", (o, i) -> onKillProcessConfirm(o, i));
                        return;
                    }
                }
                com.blankj.utilcode.util.FileUtils.copy(obbFile.getAbsolutePath(), obbDest);
            }
            // Install way 292 with a GameGim present hands the APK to ApkCopyHelper with the game
            // id instead of to the installer call.
            if (GameGimManager.getInstance().getGameGim() != null && GameGimManager.getInstance().getInstallWay() == 292) {
                ApkCopyHelper.copyApk(BEnvironment.getBaseApkDir(gameDetailBean.getApk_name()), String.valueOf(gameDetailBean.getId()));
            } else {
                AppUtils.installApk(BEnvironment.getBaseApkDir(gameDetailBean.getApk_name()));
            }
            // Tells CloudGameQueueManager that the app has left the foreground.
            CloudGameQueueManager.getInstance().onForegroundChanged(false);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N && com.blankj.utilcode.util.FileUtils.isFileExists(apkFile) && AppUtils.isValidApk(apkFile.getAbsolutePath())) {
            if (GameGimManager.getInstance().getGameGim() != null && GameGimManager.getInstance().getInstallWay() == 292) {
                ApkCopyHelper.copyApk(apkFile, String.valueOf(gameDetailBean.getId()));
            } else {
                // On N and below, the APK is first copied to the local download path, unless a
                // file is already there, and is installed from that path.
                String apkTarget = FileBlockDownloadTask.getLocalApkPath(gameDetailBean.getApk_name());
                if (!com.blankj.utilcode.util.FileUtils.isFileExists(apkTarget)) {
                    com.blankj.utilcode.util.FileUtils.copy(apkFile, new File(apkTarget));
                }
                com.blankj.utilcode.util.AppUtils.installApp(apkTarget);
            }
        }
    }

    /**
     * Code 200 flushes analytics with onKillProcess, then kills the process and exits. Other codes
     * do nothing.
     */
    private void onKillProcessConfirm(Object o, int i) {
        if (i == 200) {
            MobclickAgent.onKillProcess(mContext);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    public void onBackPressed() {
        // The media player gets the back press first; the page closes only when backPress returns
        // false.
        if (!MediaPlayerManager.instance().backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations of initView and initViews: EventBus, the plugin listener, the
        // player, the download callback, the app-bar listener and the button's
        // DownloadRecordManager entry.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        BlackBoxCore.get().removelistener(pluginUiListener);
        MediaPlayerManager.instance().releasePlayerAndView(mContext);
        FeDownloadManager.getInstance().setCallback(null);
        if (mAppBarLayout != null && offsetChangedListener != null) {
            mAppBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
        }
        DownloadRecordManager.getInstance().unregister(gameDetailDownloadProgress);
    }

    /**
     * Archive button. The game must be installed according to AppInfoCache, or loaded according to
     * GameLoadManager; otherwise a prompt offers to start it through onLaunchGameConfirm.
     */
    private void onArchiveClick(View view) {
        if (gameDetailBean == null) {
            return;
        }
        if (AppInfoCache.getInstance().getCachedInstalledAppInfo(gameDetailBean.getApk_name()) == null && !GameLoadManager.getInstance().isGameLoaded(gameDetailBean.getGameId())) {
            DialogHelper.showCustomButtonTitleDialog(mActivity, "温馨提醒", "游趣盒检测到您还未加载该游戏，请加载之后在使用存档哦～", "取消", "启动游戏", (o, i) -> {
                onLaunchGameConfirm(o, i);
            });
        } else {
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("gameId", String.valueOf(gameDetailBean.getGameId()));
            objectMap.put("isFromGameDetail", Boolean.TRUE);
            objectMap.put("isLemuroid", gameDetailBean.isLemuroidGame());
            ActivityLauncher.startActivityWithParams(mActivity, ArchiveDetailActivity.class, objectMap);
        }
    }

    private void onReservationClick(View view) {
        // A nonzero booking assoc id sends the user to that game's detail instead of booking. With
        // no detail loaded, nothing happens.
        if (gameDetailBean == null || gameDetailBean.getBookingAssocId() != 0) {
            if (gameDetailBean != null) {
                startActivity(this, gameDetailBean.getBookingAssocId());
            }
            return;
        }

        // Relies on gameDynamicBean, which bindDetailContent sets before it makes this row
        // visible. Status 1 cancels the booking; any other status books with time 0.
        if (gameDynamicBean.getBookingExtendStatus() == 1) {
            BookingManager.getInstance().cancelBooking(this, String.valueOf(gameDetailBean.getGameId()), (o, i) -> onCancelBookingConfirm(o, i));
        } else {
            BookingManager.getInstance().book(this, String.valueOf(gameDetailBean.getGameId()), 0L, (o, i) -> onBookingConfirm(o, i));
        }
    }

    /**
     * Code 200 shows the after-booking text, sets the status to 1 so the next tap cancels, and
     * gives the button the grey background.
     */
    private void onBookingConfirm(Object o, int i) {
        if (i == 200) {
            tvExpandReservation.setText(gameDetailBean.getBookingTextAfter());
            gameDynamicBean.setBooking_extend_status(1);
            tvBottomReservation.setBackgroundResource(R.drawable.bg_game_detail_expand_reservation_gray);
        }
    }

    private void onTagClick(GameDetailBean.TagListBean tagListBean, View v) {
        // Opens the category list for the tag, with type 0 and the tag's id and name.
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("type", 0);
        objectMap.put("id", tagListBean.getId());
        objectMap.put("name", tagListBean.getName());
        ActivityLauncher.startActivityWithParams(mActivity, GameDetailCategoryGameActivity.class, objectMap);
    }

    private void onMoreTagsClick(View view) {
        new TagMoreDialog(mActivity, gameDetailBean.getTagList());
    }

    @OnClick({R.id.tv_score, R.id.tv_score_tab, R.id.tv_rank_icon, R.id.btn_comment, R.id.iv_back, R.id.iv_more, R.id.iv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_comment:
                // The comment button checks, in order: login (result 2000); a bound mobile number
                // (typeid 8, result 2000); a 500 ms repeat-tap guard; and the comment auth dialog,
                // when the config asks for it and the user is not authenticated. The repeat guard
                // comes after the login checks, so those pages still open on rapid taps.
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("gameId", String.valueOf(gameId));
                paramsMap.put("gameName", tvGameName.getText().toString());
                paramsMap.put("gameIcon", gameDetailBean.getLlLogo());
                if (!UserManager.getInstance().isLogin()) {
                    ActivityLauncher.startForResult(this, LoginResigterActivity.class, null, 2000);
                    break;
                }
                if (UserManager.getInstance().getUser().getUser_limit().getIs_mobile() == 0) {
                    Map<String, Object> paramsMap1 = new HashMap<>();
                    paramsMap1.put("typeid", 8);
                    ActivityLauncher.startActivityWithParamsForResult(this, LoginResigterActivity.class, paramsMap1, 2000);
                    break;
                }
                if (System.currentTimeMillis() - lastCommentClickTime < 500L) {
                    return;
                }
                lastCommentClickTime = System.currentTimeMillis();
                if (UserManager.getInstance().getUser().getIs_auth() != 1 && AppConfigManager.getInstance().getConfig() != null && AppConfigManager.getInstance().getConfig().isOpenCommentAuth()) {
                    showCommentAuthDialog();
                    break;
                }
                if (gameDetailBean.getGameType() != 3 && gameDetailBean.getBookingGame() != 1 && TextUtils.isEmpty(gameDetailBean.getQq_appid()) && !gameDetailBean.isLemuroidGame()) {
                    openCommentPublish(paramsMap);
                    break;
                }
                openCommentPublish(paramsMap);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                // The more sheet needs a network connection and a loaded detail. Without either, a
                // toast shows instead.
                if (moreDialog == null) moreDialog = new GameDetailMoreDialog();
                if (NetworkUtils.isConnected() && gameDetailBean != null) {
                    if (moreDialog.isAdded()) {
                        return;
                    }
                    moreDialog.setGameDetail(gameDetailBean, isFavorite);
                    moreDialog.setShareListener(GameDetailActivity.this);
                    moreDialog.show(getSupportFragmentManager(), GameDetailMoreDialog.class.getSimpleName());
                    break;
                }
                ToastUtil.show("请检查网络");
                return;
            case R.id.iv_search:
                ActivityLauncher.start(this, SearchActivity.class);
                break;
            case R.id.tv_score:
            case R.id.tv_score_tab:
            case R.id.tv_rank_icon:
                // Rank and score taps read the rank in gameDynamicBean. Type 1 opens the ranking
                // page with the rank's flag and name, type 2 opens the category with the flag as
                // id, and other types do nothing.
                GameDetailDynamicBean.GameRankBean gameRank = gameDynamicBean.getGameRank();
                if (gameRank.getType() == 1) {
                    RankTabBean bean = new RankTabBean();
                    bean.setFlag(gameRank.getFlag());
                    bean.setTitle(gameRank.getName());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tabBean", bean);
                    bundle.putInt("type", 68);
                    ActivityLauncher.startWithBundle(mActivity, FunctionActivity.class, bundle);
                } else if (gameRank.getType() == 2) {
                    Map<String, Object> objectMap = new HashMap<>();
                    objectMap.put("type", 0);
                    objectMap.put("id", String.valueOf(gameRank.getFlag()));
                    objectMap.put("name", gameRank.getName());
                    ActivityLauncher.startActivityWithParams(mActivity, GameDetailCategoryGameActivity.class, objectMap);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Orange chip, as tall as its parent; showGameTags uses it for the light info tags.
     */
    private View createTagView(String label) {
        TextView goZy = new TextView(mActivity);
        goZy.setBackground(getResources().getDrawable(R.drawable.c8_ff8228));
        goZy.setGravity(Gravity.CENTER);
        goZy.setTextSize(10.0F);
        goZy.setPadding(DensityUtils.dp2px(7.0F), DensityUtils.dp2px(1.0F), DensityUtils.dp2px(7.0F), DensityUtils.dp2px(1.0F));
        goZy.setTextColor(Color.parseColor("#FF8228"));
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = DensityUtils.dp2px(5.0F);
        goZy.setLayoutParams(layoutParams);
        goZy.setText(label);
        return goZy;
    }

    /**
     * Grey chip sized to its content; showGameTags uses it for the game info tags.
     */
    private View createLightTagView(String label) {
        TextView goZy = new TextView(mActivity);
        goZy.setBackground(getResources().getDrawable(R.drawable.c8_7f999999));
        goZy.setGravity(Gravity.CENTER);
        goZy.setTextSize(10.0F);
        goZy.setPadding(DensityUtils.dp2px(7.0F), DensityUtils.dp2px(1.0F), DensityUtils.dp2px(7.0F), DensityUtils.dp2px(1.0F));
        goZy.setTextColor(Color.parseColor("#666666"));
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = DensityUtils.dp2px(5.0F);
        goZy.setLayoutParams(layoutParams);
        goZy.setText(label);
        return goZy;
    }

    /**
     * Shows the info tags when either list has entries, light tags first. Otherwise, when the
     * detail has a cloud game conf, it shows controller icons: op type 0 joystick, 1 mouse, 2
     * touch, 3 joystick and mouse, and none for other values.
     */
    private void showGameTags() {
        List<String> lightTags = gameDetailBean.getLightGameInfoTag();
        List<String> gameInfoTags = gameDetailBean.getGameInfoTag();
        if ((lightTags != null && lightTags.size() > 0) || (gameInfoTags != null && gameInfoTags.size() > 0)) {
            if (lightTags != null && lightTags.size() > 0) {
                for (String str : lightTags) {
                    View tagView = createTagView(str);
                    llTabs.addView(tagView);
                }
            }
            if (gameInfoTags != null && gameInfoTags.size() > 0) {
                for (String str : gameInfoTags) {
                    View tagView = createLightTagView(str);
                    llTabs.addView(tagView);
                }
            }
            hsvGameTags.setVisibility(View.VISIBLE);
        } else if (gameDetailBean.getCloudGameConfX() != null) {
            mLLCloudOperator.setVisibility(View.VISIBLE);
            if (gameDetailBean.getCloudGameConfX().getSupportOpType() == 0) {
                tvJoystick.setVisibility(View.VISIBLE);
            } else if (gameDetailBean.getCloudGameConfX().getSupportOpType() == 1) {
                tvMouse.setVisibility(View.VISIBLE);
            } else if (gameDetailBean.getCloudGameConfX().getSupportOpType() == 2) {
                tvTouch.setVisibility(View.VISIBLE);
            } else if (gameDetailBean.getCloudGameConfX().getSupportOpType() == 3) {
                tvJoystick.setVisibility(View.VISIBLE);
                tvMouse.setVisibility(View.VISIBLE);
            }
        } else {
            if (tvGameName != null) {
                tvGameName.getLineCount();
            }
        }
    }

    /**
     * Fades the title in as the header collapses. alpha is the absolute offset divided by the bar
     * height, times 1.9, capped at 1. For a 600 px bar, an offset of -200 gives about 0.63, and
     * the bar is fully opaque from about 316 px. Between 0.8 and 1 nothing changes, so colours and
     * icons keep their last state in that band.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // A repeated offset is ignored.
        if (verticalOffset == lastOffset) {
            return;
        }
        if (mAppBarLayout == null) {
            return;
        }
        lastOffset = verticalOffset;
        float alpha = Math.abs(verticalOffset) * 1.0f / mAppBarLayout.getHeight() * 1.9f;
        if (alpha > 1f)
            alpha = 1;
        tvTitle.setAlpha(alpha);
        // Fully collapsed: a white bar, the icons in their selected state, and a header video that
        // is playing gets paused.
        if (alpha == 1f) {
            flTitleLayout.setBackgroundColor(Color.WHITE);
            ivBack.setSelected(true);
            ivSearch.setSelected(true);
            ivMore.setSelected(true);
            if (gameDetailBean != null && !TextUtils.isEmpty(gameDetailBean.getVideoUrl())
                    && MediaPlayerManager.instance().getPlayerState() == MediaPlayerManager.PlayerState.PLAYING
                    && !isPaused
                    && detailMediaList != null && detailMediaList.size() > 0 && detailMediaList.get(0) != null && detailMediaList.get(0) instanceof DetailVideoBean) {
                View view1 = rvGameVideoImage.getLayoutManager().getChildAt(0);
                VideoView videoView = (VideoView) view1.findViewById(R.id.salientVideoView);
                if (videoView != null) {
                    videoView.pause();
                }
            }
        } else if (alpha <= 0.8f) {
            // At 0.8 or below: a transparent bar and the icons back in their normal state.
            flTitleLayout.setBackgroundColor(Color.TRANSPARENT);
            ivBack.setSelected(false);
            ivSearch.setSelected(false);
            ivMore.setSelected(false);
            // The lower branch needs alpha at or below 0.2, e.g. within about 63 px of the top for
            // a 600 px bar. It also needs video_mode 0, or video_mode 1 with NetworkUtils.isWifiConnected(),
            // plus a PAUSED player state and the control panel check.
            if (alpha <= 0.2f && gameDetailBean != null && !TextUtils.isEmpty(gameDetailBean.getVideoUrl())
                    && (PreferenceHelper.getInstance().getInt("video_mode") == 0 || PreferenceHelper.getInstance().getInt("video_mode") == 1 && NetworkUtils.isWifiConnected())
                    && MediaPlayerManager.instance().getPlayerState() == MediaPlayerManager.PlayerState.PAUSED
                    && !isPaused
                    && controlPanel.isCurrentPlaying()
                    && detailMediaList != null && detailMediaList.size() > 0 && detailMediaList.get(0) != null && detailMediaList.get(0) instanceof DetailVideoBean) {
                View view1 = rvGameVideoImage.getLayoutManager().getChildAt(0);
                if (view1 != null) {
                    VideoView videoView = (VideoView) view1.findViewById(R.id.salientVideoView);
                    if (videoView != null) {
                        videoView.start();
                    }
                }
            }
        }
    }

    /**
     * Creates the lists, adapters, listeners and animators that the network callbacks fill later.
     * initView runs it before the first request.
     */
    private void initViews() {
        fragments = new ArrayList<>();
        detailMediaList = new ArrayList<>();
        pictureList = new ArrayList<>();
        // The title follows the LiveData set in bindGameInfo.
        viewModel.getGameDetail().observe(this,
                this::updateTitle);

        // The listener is stored so onDestroy can remove it.
        mAppBarLayout.addOnOffsetChangedListener(offsetChangedListener = (appBarLayout, verticalOffset) -> onAppBarOffsetChanged(appBarLayout, verticalOffset)
        );

        gameDetailDownloadProgress.setInstallStateLinstener(this);

        DownloadRecordManager.getInstance().register(gameDetailDownloadProgress);

        mLoadingView.setNoDataText("该游戏已下架");
        mLoadingView.setActionButton("前往游戏库", this::onGoHomeClick);

        controlPanel = new ControlPanel(this);

        tvUploadArchive.setOnClickListener(this::onArchiveClick);
        llExpandReservation.setOnClickListener(this::onReservationClick);

        // Picture taps in the strip do nothing here; imageTabDelegate handles thumbnail taps.
        imageDelegate = new GameDetailImageViewDelegate((item, position) -> {
        });
        videoDelegate = new GameDetailVideoDelegate();
        mainAdapter.register(GameDetailBean.PictureWallBean.ListBean.class, imageDelegate);
        mainAdapter.register(DetailVideoBean.class, videoDelegate);

        SideAlignSnapHelper snapHelper = new SideAlignSnapHelper();
        snapHelper.attachToRecyclerView(rvGameVideoImage);
        rvGameVideoImage.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        // Keeps up to 20 off-screen items without rebinding them.
        rvGameVideoImage.setItemViewCacheSize(20);
        rvGameVideoImage.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if (position == RecyclerView.NO_POSITION) return;
                // Video items get no left inset. Portrait pictures get 10 dp on the left, and the
                // last one also 10 dp on the right; landscape pictures get none.
                if (mainAdapter.getItems().get(position) instanceof DetailVideoBean) {
                    outRect.left = 0;
                } else {
                    outRect.left = DensityUtils.dp2px(imageDelegate.isPortrait() ? 10.0F : 0.0F);
                    if (imageDelegate.isPortrait() && position == mainAdapter.getItems().size() - 1) {
                        outRect.right = DensityUtils.dp2px(10.0F);
                    }
                }
            }
        });

        expandedHeight = DensityUtils.dp2px(350.0F);
        collapsedHeight = DensityUtils.dp2px(217.0F);

        // Both animators are built once here and then reused by the scroll listener.
        expandAnimator = ValueAnimator.ofInt(expandedHeight, collapsedHeight);
        collapseAnimator = ValueAnimator.ofInt(collapsedHeight, expandedHeight);

        rvGameVideoImage.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling settles, the snapped item checks the thumbnail at the same
                // position. A strip with a single item skips this.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mainAdapter.getItems().size() == 1) {
                        return;
                    }
                    View view = snapHelper.findSnapView(recyclerView.getLayoutManager());
                    if (view != null) {
                        int position = recyclerView.getChildAdapterPosition(view);
                        if (pictureList != null && pictureList.size() > 0) {
                            for (int i = 0; i < pictureList.size(); i++) {
                                pictureList.get(i).setCheck(false);
                            }
                            if (position < pictureList.size()) {
                                pictureList.get(position).setCheck(true);
                            }
                            imageTabAdapter.notifyDataSetChanged();
                            // The thumbnail row scrolls only for positions above 0.
                            if (imageTabLayoutManager != null && rvGameImageTab != null && position > 0)
                                imageTabLayoutManager.smoothScrollToPosition(rvGameImageTab, new RecyclerView.State(), position);
                        }
                        // Landscape strips keep their height; only portrait strips resize.
                        if (!imageDelegate.isPortrait()) {
                            return;
                        }

                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                        ViewGroup.MarginLayoutParams rvLayoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
                        // A snapped item rooted in a ConstraintLayout shrinks the strip to
                        // collapsedHeight through expandAnimator; any other item grows it to
                        // expandedHeight through collapseAnimator. Each first stops the opposite
                        // animator and does nothing if the strip is already at its target. Both
                        // run for 200 ms.
                        if (view instanceof ConstraintLayout) {
                            if (collapseAnimator.isRunning()) {
                                collapseAnimator.cancel();
                            }
                            if (rvLayoutParams.height == collapsedHeight) {
                                return;
                            }
                            expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    rvLayoutParams.height = (Integer) animation.getAnimatedValue();
                                    recyclerView.setLayoutParams(rvLayoutParams);
                                }
                            });
                            expandAnimator.setInterpolator(new DecelerateInterpolator());
                            expandAnimator.setDuration(200L);
                            expandAnimator.start();
                        } else {
                            if (rvLayoutParams.height == expandedHeight) {
                                return;
                            }
                            if (expandAnimator.isRunning()) {
                                expandAnimator.cancel();
                            }
                            collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    rvLayoutParams.height = (Integer) animation.getAnimatedValue();
                                    recyclerView.setLayoutParams(rvLayoutParams);
                                }
                            });
                            collapseAnimator.setInterpolator(new AccelerateInterpolator());
                            collapseAnimator.setDuration(200L);
                            collapseAnimator.start();
                        }
                    }
                }
            }
        });

        // No item animator, so notifyDataSetChanged after check changes redraws without change
        // animations.
        rvGameImageTab.setLayoutManager(imageTabLayoutManager = new CenterLinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        rvGameImageTab.setHasFixedSize(true);
        rvGameImageTab.setItemAnimator(null);
        imageTabDelegate = new GameImageTabDelegate((item, position) -> {
            selectTabItem(item, position);
        });
        imageTabAdapter = new MultiTypeAdapter();
        imageTabAdapter.register(GameDetailBean.PictureWallBean.ListBean.class, imageTabDelegate);
        // Thumbnail spacing: 14 dp before the first, 9 dp before the others, and 9 dp after the
        // last.
        rvGameImageTab.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.left = DensityUtils.dp2px(14.0F);
                } else {
                    outRect.left = DensityUtils.dp2px(9.0F);
                }
                if (position == imageTabAdapter.getItemCount() - 1) {
                    outRect.right = DensityUtils.dp2px(9.0F);
                }
            }
        });
        rvGameImageTab.setAdapter(imageTabAdapter);
    }

    /**
     * Two fixed tabs. Tapping one moves the indicator and scrolls the strip to the adapter
     * position equal to the tab index: 0 for the video, 1 for the first picture after it.
     */
    private void setupVideoImgTab() {
        List<String> tabNames = new ArrayList<>();
        tabNames.add("视频");
        tabNames.add("图集");
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabNames.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context) {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                    }
                };
                float lineHeight = DensityUtils.dp2px(20.0F);
                UIUtil.dip2px(context, 1.0);
                indicator.setLineHeight(lineHeight);
                indicator.setRoundRadius(DensityUtils.dp2px(9.0F));
                indicator.setColors(Color.WHITE);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView titleView = new ClipPagerTitleView(context);
                titleView.setText(tabNames.get(index));
                titleView.setTextSize(DensityUtils.dp2px(10.0F));
                titleView.setTextColor(Color.WHITE);
                titleView.setClipColor(Color.parseColor("#333333"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mVideoImgTab.onPageSelected(index);
                        mVideoImgTab.getNavigator().notifyDataSetChanged();
                        // Tapping the current tab only redraws the navigator.
                        if (index == selectedImageTab) {
                            return;
                        }
                        selectedImageTab = index;
                        RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(mActivity) {
                            @Override
                            protected int getHorizontalSnapPreference() {
                                return SNAP_TO_START;
                            }
                        };
                        scroller.setTargetPosition(index);
                        rvGameVideoImage.getLayoutManager().startSmoothScroll(scroller);
                    }
                });
                return titleView;
            }
        });
        mVideoImgTab.setNavigator(commonNavigator);
        mVideoImgTab.setVisibility(View.VISIBLE);
    }

    /**
     * Sorts the pages, derives their titles, and wires the pager, the navigator and the page
     * listener. It runs once, from whichever setup method bindGameInfo chose.
     */
    private void initFragmentTabs() {
        tabTitles = new ArrayList<>();
        // Ascending getSortOrder decides the tab order, whatever order the setup method added the
        // pages in.
        Collections.sort(fragments, new Comparator<BaseLogicFragment>() {
            @Override
            public int compare(BaseLogicFragment o1, BaseLogicFragment o2) {
                return o1.getSortOrder() - o2.getSortOrder();
            }
        });
        for (BaseLogicFragment titles : fragments) {
            tabTitles.add(titles.getTitle());
        }

        // With two tabs, the indicator gets 70 dp side margins.
        if (tabTitles.size() == 2) {
            LinearLayout.LayoutParams indicatorLayoutParams = (AppBarLayout.LayoutParams) mIndicator.getLayoutParams();
            indicatorLayoutParams.leftMargin = DensityUtils.dp2px(70.0f);
            indicatorLayoutParams.rightMargin = DensityUtils.dp2px(70.0f);
            mIndicator.setLayoutParams(indicatorLayoutParams);
        }

        // Taken after sorting, so it matches the pager position.
        this.commentTabIndex = commentFragment != null ? fragments.indexOf(commentFragment) : -1;
        // Only the current page is resumed. POSITION_NONE makes a data change rebuild every page.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }
        });
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the indicator's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineWidth(DensityUtils.dp2px(22.0F));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setRoundRadius(DensityUtils.dp2px(2.0F));
                indicator.setColors(Color.parseColor("#FFE600"), Color.parseColor("#FFE600"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(GameDetailActivity.this) {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                        setTextSize(15.0F);
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        setTextSize(17.0F);
                    }
                };
                titleView.getPaint().setStrokeWidth(0.5f);
                titleView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
                titleView.setNormalColor(getResources().getColor(R.color.color_666));
                titleView.setSelectedColor(getResources().getColor(R.color.color_333));
                titleView.setTextSize(15.0F);
                titleView.setPadding(0, 0, 0, DensityUtils.dp2px(3.0F));
                titleView.setText(tabTitles.get(index));
                titleView.setOnClickListener(v -> selectPage(index, v));
                // Comment and gift titles get count badges. A count is capped with min(999, n),
                // and the cap shows as "999+": 998 shows "998", while 999 or 1200 show "999+". The
                // gift page is found by its title text, not by its type.
                if (commentTabIndex != -1 && index == commentTabIndex && gameDynamicBean != null && gameDynamicBean.getCommentCount() > 0) {
                    BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                    badgePagerTitleView.setInnerPagerTitleView(titleView);
                    TextView badgeView = new TextView(context);
                    badgeView.setTextColor(getResources().getColor(R.color.color_333));
                    badgeView.setTextSize(9F);
                    int countTemp = Math.min(999, gameDynamicBean.getCommentCount());
                    String countDummyStr = countTemp != 999 ? String.valueOf(countTemp) : "999+";
                    badgeView.setText(countDummyStr);
                    badgePagerTitleView.setBadgeView(badgeView);
                    badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, DensityUtils.dp2px(1.0F)));
                    badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, DensityUtils.dp2px(2.0F)));
                    badgePagerTitleView.setAutoCancelBadge(false);
                    return badgePagerTitleView;
                } else if ("礼包".equals(tabTitles.get(index)) && gameDynamicBean != null && gameDynamicBean.getUnclaimedGiftCount() > 0) {
                    BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                    badgePagerTitleView.setInnerPagerTitleView(titleView);
                    TextView badgeView = new TextView(context);
                    badgeView.setTextColor(getResources().getColor(R.color.color_333));
                    badgeView.setTextSize(9F);
                    int countTemp = Math.min(999, gameDynamicBean.getUnclaimedGiftCount());
                    String countDummyStr = countTemp != 999 ? String.valueOf(countTemp) : "999+";
                    badgeView.setText(countDummyStr);
                    badgePagerTitleView.setBadgeView(badgeView);
                    badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, DensityUtils.dp2px(1.0F)));
                    badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, DensityUtils.dp2px(2.0F)));
                    badgePagerTitleView.setAutoCancelBadge(false);
                    return badgePagerTitleView;
                }
                return titleView;
            }

            private void selectPage(int index, View v) {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(index);
                }
            }
        });
        mIndicator.setNavigator(commonNavigator);

        ViewPagerHelper.bind(mIndicator, mViewPager);
        // The offscreen limit equals the tab count, so every page stays alive once it is created.
        mViewPager.setOffscreenPageLimit(tabTitles.size());
        mViewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every bottom control is hidden first; then only the controls for the current
                // page's type are shown.
                lyBottomMenu.setVisibility(View.GONE);
                mCommentIv.setVisibility(View.GONE);
                tvUploadArchive.setVisibility(View.GONE);
                gameDetailDownloadProgress.setVisibility(View.GONE);
                llExpandReservation.setVisibility(View.GONE);
                Fragment fragment = fragments.get(position);

                boolean isIntro = fragment instanceof GameIntroductionFragment;
                if (isIntro) {
                    lyBottomMenu.setVisibility(View.VISIBLE);
                    // A stay-tuned game shows the placeholder instead of the button and returns
                    // before the install-way tip is updated.
                    if (stayTuned) {
                        qidai.setVisibility(View.VISIBLE);
                        return;
                    }
                    gameDetailDownloadProgress.setVisibility(View.VISIBLE);
                    if (showBookingExtend) {
                        llExpandReservation.setVisibility(View.VISIBLE);
                    }
                } else if (fragment instanceof GameCommentFragment) {
                    mCommentIv.setVisibility(View.VISIBLE);
                } else if (!(fragment instanceof GameStrategyFragment) && fragment instanceof GameDetailArchiveFragment) {
                    lyBottomMenu.setVisibility(gameDetailBean.isCloudGame() ? View.GONE : View.VISIBLE);
                    tvUploadArchive.setVisibility(gameDetailBean.isCloudGame() ? View.GONE : View.VISIBLE);
                }

                // The install-way tip shows only on the intro page, under the same conditions as
                // in bindGameInfo.
                if (isIntro && !isCloudGame() && mInstallWayTipView.shouldShow() && (gameDetailBean != null) && gameDetailBean.getAppStart() != 1) {
                    mInstallWayTipView.setVisibility(View.VISIBLE);
                } else {
                    mInstallWayTipView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // jumpTab 1 opens the benefit page when one exists.
        if (jumpTab == 1 && benefitFragment != null) {
            int benefitIndex = fragments.indexOf(benefitFragment);
            mViewPager.setCurrentItem(benefitIndex);
        }
        // A single page needs no indicator.
        if (fragments.size() == 1) {
            mIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the auth dialog owed after a register (pending type 1, dialog type 292) or a login
     * (pending type 2, dialog type 291) when the config enables that check. The pending type is
     * then reset to 0 whether or not a dialog appeared, so each event is checked only once.
     */
    public void checkAuthDialog() {
        //根据状态弹窗
        if (pendingAuthType == 1) {
            if (AppConfigManager.getInstance().getConfig() != null && AppConfigManager.getInstance().getConfig().isOpenRegisterAuth()) {
                if (authDialog == null)
                    authDialog = new UserAuthenticationDialog();
                authDialog.setAuthType(292);
                authDialog.show(getSupportFragmentManager(), UserAuthenticationDialog.class.getSimpleName());
            }
        } else if (pendingAuthType == 2) {
            if (UserManager.getInstance().isLogin() && AppConfigManager.getInstance().getConfig() != null && AppConfigManager.getInstance().getConfig().isOpenLoginAuth()) {
                if (authDialog == null)
                    authDialog = new UserAuthenticationDialog();
                authDialog.setAuthType(291);
                authDialog.show(getSupportFragmentManager(), UserAuthenticationDialog.class.getSimpleName());
            }
        }
        pendingAuthType = 0;
    }

    /**
     * Only indices above 0 move the pager; -1 (no benefit page) and 0 are left alone.
     */
    public void scrollToBenefitTab() {
        if (benefitFragment != null) {
            int benefitIndex = fragments.indexOf(benefitFragment);
            if (benefitIndex > 0) {
                mViewPager.setCurrentItem(benefitIndex);
            }
        }
    }

    /**
     * Goes back to the intro page when it is in the list.
     */
    public void scrollToIntroTab() {
        if (fragments != null && introductionFragment != null) {
            int index = fragments.indexOf(introductionFragment);
            if (index != -1) {
                mViewPager.setCurrentItem(index);
            }
        }
    }

    /**
     * Badge for cards with show_corner 1. Card type 1 shows the unclaimed gift count and type 2
     * the unclaimed voucher count, each only when above 0. A count under 10 narrows the badge to
     * 13 dp, so 7 is drawn 13 dp wide while 12 keeps the layout width. Nothing here hides the
     * badge.
     */
    private void showGoldBadge(TextView tv, GameDetailGoldBean goldBean) {
        if (goldBean.getShow_corner() == 1) {
            if (goldBean.getType() == 1 && gameDynamicBean.getUnclaimedGiftCount() > 0) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(String.valueOf(gameDynamicBean.getUnclaimedGiftCount()));
                if (gameDynamicBean.getUnclaimedGiftCount() < 10) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                    layoutParams.width = DensityUtils.dp2px(13.0F);
                    tv.setLayoutParams(layoutParams);
                }
            } else if (goldBean.getType() == 2 && gameDynamicBean.getUnclaimedVoucherCount() > 0) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(String.valueOf(gameDynamicBean.getUnclaimedVoucherCount()));
                if (gameDynamicBean.getUnclaimedVoucherCount() < 10) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                    layoutParams.width = DensityUtils.dp2px(13.0F);
                    tv.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Binds the cards to the three fixed slots, by index. Only the first slot has a subtitle; when
     * it is empty, it falls back to the unclaimed gift or voucher text, by card type. A tap on any
     * slot goes to startActivity(GameDetailGoldBean).
     */
    private void bindThreeStyleGold(List<GameDetailGoldBean> gameDetailContentList) {
        for (int i = 0; i < gameDetailContentList.size(); i++) {
            GameDetailGoldBean goldBean = gameDetailContentList.get(i);
            if (i == 0) {
                ImageLoader2.loadImage(goldBean.getIcon(), ivThreeStyleOneIcon);
                tvThreeStyleOneTitle.setText(goldBean.getTitle());
                String title = goldBean.getSecond_title();
                if (TextUtils.isEmpty(title)) {
                    if (goldBean.getType() == 1) {
                        title = gameDynamicBean.getUnclaimedGift();
                    } else if (goldBean.getType() == 2) {
                        title = gameDynamicBean.getUnclaimedVoucher();
                    }
                }
                tvThreeStyleOneDes.setText(title);
                showGoldBadge(tvThreeStyleOneMessage, goldBean);
                clThreeStyleOne.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        GameDetailActivity.this.startActivity(goldBean);
                    }
                });
            } else if (i == 1) {
                ImageLoader2.loadImage(goldBean.getIcon(), ivThreeStyleTwoIcon);
                tvThreeStyleTwoTitle.setText(goldBean.getTitle());
                showGoldBadge(tvThreeStyleTwoMessage, goldBean);
                clThreeStyleTwo.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        GameDetailActivity.this.startActivity(goldBean);
                    }
                });
            } else if (i == 2) {
                ImageLoader2.loadImage(goldBean.getIcon(), ivThreeStyleThreeIcon);
                tvThreeStyleThreeTitle.setText(goldBean.getTitle());
                showGoldBadge(tvThreeStyleThreeMessage, goldBean);
                clThreeStyleThree.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        GameDetailActivity.this.startActivity(goldBean);
                    }
                });
            }
        }
    }

    /**
     * Two-card layout. Both slots get a subtitle, with the same fallback as in bindThreeStyleGold.
     */
    private void bindTwoStyleGold(List<GameDetailGoldBean> gameDetailContentList) {
        for (int i = 0; i < gameDetailContentList.size(); i++) {
            GameDetailGoldBean goldBean = gameDetailContentList.get(i);
            if (i == 0) {
                ImageLoader2.loadImage(goldBean.getIcon(), ivTwoStyleOneIcon);
                tvTwoStyleOneTitle.setText(goldBean.getTitle());
                String title = goldBean.getSecond_title();
                if (TextUtils.isEmpty(title)) {
                    if (goldBean.getType() == 1) {
                        title = gameDynamicBean.getUnclaimedGift();
                    } else if (goldBean.getType() == 2) {
                        title = gameDynamicBean.getUnclaimedVoucher();
                    }
                }
                tvTwoStyleOneDes.setText(title);
                showGoldBadge(tvTwoStyleOneMessage, goldBean);
                clTwoStyleOne.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        GameDetailActivity.this.startActivity(goldBean);
                    }
                });
            } else if (i == 1) {
                ImageLoader2.loadImage(goldBean.getIcon(), ivTwoStyleTwoIcon);
                tvTwoStyleTwoTitle.setText(goldBean.getTitle());
                String title = goldBean.getSecond_title();
                if (TextUtils.isEmpty(title)) {
                    if (goldBean.getType() == 1) {
                        title = gameDynamicBean.getUnclaimedGift();
                    } else if (goldBean.getType() == 2) {
                        title = gameDynamicBean.getUnclaimedVoucher();
                    }
                }
                tvTwoStyleTwoDes.setText(title);
                showGoldBadge(tvTwoStyleTwoMessage, goldBean);
                clTwoStyleTwo.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        GameDetailActivity.this.startActivity(goldBean);
                    }
                });
            }
        }
    }

    /**
     * Meeting point of the two requests. It returns until both flags are set and both beans exist,
     * so the callback that succeeds second does the work.
     */
    public void bindDetailContent() {
        if (!detailLoaded || !dynamicLoaded || gameDetailBean == null || gameDynamicBean == null) {
            return;
        }

        if (mIndicator.getNavigator() != null) {
            mIndicator.getNavigator().notifyDataSetChanged();  //通知游戏评论个数更新
        }

        // The header's tag chips, with room left for the rank when the dynamic info has one.
        addTagTabs(gameDynamicBean.getGameRank());
        mGroupRank.setVisibility(View.GONE);
        llTabs.setVisibility(View.GONE);
        // Two cards use the two-slot layout, and three or more put the first three into the
        // three-slot layout; a single card shows neither. The info block loses its padding
        // whenever cards are shown.
        if (gameDetailBean.getDetailContentList() != null && gameDetailBean.getDetailContentList().size() > 0) {
            if (gameDetailBean.getDetailContentList().size() == 2) {
                mllTwoGoldView.setVisibility(View.VISIBLE);
                bindTwoStyleGold(gameDetailBean.getDetailContentList());
                clGameInfo.setPadding(0, 0, 0, 0);
            } else if (gameDetailBean.getDetailContentList().size() >= 3) {
                mllThreeGoldView.setVisibility(View.VISIBLE);
                List<GameDetailGoldBean> temp = gameDetailBean.getDetailContentList().subList(0, 3);
                bindThreeStyleGold(new ArrayList<GameDetailGoldBean>(temp));
                clGameInfo.setPadding(0, 0, 0, 0);
            }
        }

        // Download fields from the dynamic info override the detail: the version code only when
        // nonzero, the URLs only when non-empty. The MD5 and signature values are copied as they
        // are, empty ones included.
        if (gameDynamicBean.getVersionCode() != 0L) {
            gameDetailBean.setVersionCode(gameDynamicBean.getVersionCode());
        }

        if (!TextUtils.isEmpty(gameDynamicBean.getDownurl())) {
            gameDetailBean.setDownurl(gameDynamicBean.getDownurl());
        }
        if (!TextUtils.isEmpty(gameDynamicBean.getBack_downurl())) {
            gameDetailBean.setBack_downurl(gameDynamicBean.getBack_downurl());
        }

        gameDetailBean.setApk_md5(gameDynamicBean.getApk_md5());
        gameDetailBean.setSign_info(gameDynamicBean.getSign_info());
        gameDetailBean.setObb_md5(gameDynamicBean.getObb_md5());

        gameDetailBean.setInside_ad_gamme(gameDynamicBean.getIs_member_game());
        // The button gets the merged bean. Auto download starts here, except for fromKsDy, whose
        // start waits for the plugin download callback.
        gameDetailDownloadProgress.setData(gameDetailBean);
        if (!fromKsDy && autoDownLoad) {
            refreshDownloadProgress();
        }

        // The booking row needs the extend flag and no local booking. Its text and background
        // follow the dynamic booking status, and the button gets an 8 dp left margin next to it.
        showBookingExtend = gameDetailBean.getBookingExtend() == 1 && !BookingManager.getInstance().isBooked(gameId);
        stayTuned = gameDetailBean.getIsStayTuned() == 1;
        if (showBookingExtend) {
            llExpandReservation.setVisibility(View.VISIBLE);
            tvExpandReservation.setText(gameDynamicBean.getBookingExtendStatus() == 1 ? gameDetailBean.getBookingTextAfter() : gameDetailBean.getBookingTextBefore());
            tvBottomReservation.setBackgroundResource(gameDynamicBean.getBookingExtendStatus() == 1 ? R.drawable.bg_game_detail_expand_reservation_gray : R.drawable.bg_game_detail_expand_reservation);
            LinearLayout.LayoutParams playParams = (LinearLayout.LayoutParams) gameDetailDownloadProgress.getLayoutParams();
            playParams.leftMargin = DensityUtils.dp2px(8.0F);
            gameDetailDownloadProgress.setLayoutParams(playParams);
        }
        if (stayTuned) {
            qidai.setVisibility(View.VISIBLE);
            gameDetailDownloadProgress.setVisibility(View.GONE);
        }

        // For entries 1 and 2, status 1 is shown unless the dynamic isShow is 0; in that case the
        // stub or the no-data view replaces the page. For other entries, the detail callback
        // already rejected status 1 and ran bindGameInfo for the other statuses.
        if (fromEntry == 1 || fromEntry == 2) {
            if (gameDynamicBean.getIsShow() == 0 && gameDetailBean.getStatus() == 1) {
                if (gameDetailBean.getAssocId() != 0) {
                    inflateEmptyStub();
                } else {
                    if (mLoadingView != null) {
                        mLoadingView.showNoData();
                    }
                }
                lyBottomMenu.setVisibility(View.GONE);
                return;
            }
            if (gameDetailBean.getStatus() == 1) {
                bindGameInfo();
            }
            initPluginState();
        } else {
            initPluginState();
        }
    }

    /**
     * A ViewStub can be inflated only once, and its layout replaces it. Both callers return right
     * after this call, and they are exclusive, so it runs at most once per page. Retry opens the
     * associated game, back closes the page, and the third link goes to the main page.
     */
    private void inflateEmptyStub() {
        if (mEmptyStubView != null) {
            mEmptyStubView.inflate();
            TextView tvRecommend = (TextView) findViewById(R.id.tv_view_stub_game_recommend);
            TextView tvCollect = (TextView) findViewById(R.id.tv_view_stub_go_game_collect);
            ImageView ivBack = (ImageView) findViewById(R.id.iv_view_stub_back);

            tvRecommend.setOnClickListener(this::onRetryClick);
            ivBack.setOnClickListener(this::onBackClick);
            tvCollect.setOnClickListener(this::onGoMainClick);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Posts MainTabJumpEvent 291 before starting MainActivity. tabToggle finishes on that value in
     * every registered detail page, this one included.
     */
    private void onGoMainClick(View view) {
        EventBus.getDefault().post(new MainTabJumpEvent(291));
        ActivityLauncher.start(this, MainActivity.class);
    }

    /**
     * Same steps as onGoMainClick, for the loading view's action button.
     */
    private void onGoHomeClick(View view) {
        EventBus.getDefault().post(new MainTabJumpEvent(291));
        ActivityLauncher.start(this, MainActivity.class);
    }

    /**
     * Sends the detail request and then the dynamic request straight away. Whichever callback
     * succeeds second completes bindDetailContent.
     */
    private void loadGameDetail() {
        Map<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("params_version_code", BaseParams.appVersionCode);
        paramsMap.put("game_id", gameId);
        // arch is 1 for a 64-bit BlackBoxCore and 2 otherwise.
        paramsMap.put("arch", BlackBoxCore.is64Bit() ? 1 : 2);
        OkhttpRequestUtil.getRequest(this, ServiceInterface.getGameDetailInfo, paramsMap, new JsonResponseCallback<GameDetailBean>(this, GameDetailBean.class) {
            @Override
            public void onFailure(int code, String errorMsg) {
                // On failure, the no-data view shows when it has its image, and the bottom bar is
                // hidden.
                if (mLoadingView != null && mLoadingView.getImageNoData() != null) {
                    mLoadingView.showNoData();
                }
                lyBottomMenu.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(GameDetailBean gameDetailBean1, int id) {
                RewardAdManager.adTitle = gameDetailBean1.getName();
                RewardAdManager.adStyle = gameDetailBean1.getId();
                gameDetailBean = gameDetailBean1;
                // The auth-load-slot launch flag travels on the bean as 1 or 0.
                gameDetailBean.setAutoLoadSlot(isAuthLoadSlot ? 1 : 0);

                // For entries other than 1 and 2, a status of 1 ends here, as does a game hidden
                // in GameCacheManager for any entry. The page shows the stub (nonzero assoc id) or
                // the no-data view. This happens before detailLoaded is set, so bindDetailContent
                // never proceeds.
                if (fromEntry != 1 && fromEntry != 2 && gameDetailBean1.getStatus() == 1) {
                    if (gameDetailBean.getAssocId() != 0) {
                        inflateEmptyStub();
                    } else {
                        if (mLoadingView != null) {
                            mLoadingView.showNoData();
                        }
                    }
                    lyBottomMenu.setVisibility(View.GONE);
                    return;
                }
                if (GameCacheManager.getInstance().isGameHidden(gameDetailBean1.getGameId())) {
                    if (gameDetailBean.getAssocId() != 0) {
                        inflateEmptyStub();
                    } else {
                        if (mLoadingView != null) {
                            mLoadingView.showNoData();
                        }
                    }
                    lyBottomMenu.setVisibility(View.GONE);
                    return;
                }

                detailLoaded = true;
                // Other statuses are bound at once. Status 1 for entries 1 and 2 is bound later,
                // in bindDetailContent.
                if (gameDetailBean1.getStatus() != 1) {
                    bindGameInfo();
                }

                bindDetailContent();

                EventLogger.log("游戏详情页:" + gameDetailBean.getName());
                // FLAG_SECURE blocks screenshots and screen recording of this window for games
                // that GameCacheManager lists.
                if (GameCacheManager.getInstance().isScreenshotForbidden(String.valueOf(gameDetailBean.getGameId()))) {
                    GameDetailActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
            }
        });
        loadDynamicInfo();
        // Load data is fetched once when GameLoadManager holds none.
        if (GameLoadManager.getInstance().getData() == null)
            GameLoadManager.getInstance().loadData();
    }

    /**
     * Dynamic request with the entry position, plus the user id when logged in. onError goes
     * through onFailure, so both show the no-data view and hide the bottom bar.
     */
    private void loadDynamicInfo() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("game_id", gameId);
        paramsMap.put("position", fromEntry);
        if (UserManager.getInstance().isLogin()) {
            paramsMap.put("uid", UserManager.getInstance().getUser().getCalromexUid());
        }
        OkhttpRequestUtil.postRequest(this, ServiceInterface.game_dgi, paramsMap, new JsonResponseCallback<GameDetailDynamicBean>(this, GameDetailDynamicBean.class) {
            @Override
            public void onError(int i, String s) {
                onFailure(i, s);
            }

            @Override
            public void onFailure(int i, String s) {
                if (mLoadingView != null && mLoadingView.getImageNoData() != null) {
                    mLoadingView.showNoData();
                }
                lyBottomMenu.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(GameDetailDynamicBean bean, int id) {
                gameDynamicBean = bean;
                // Any nonzero is_shoucang counts as a favourite for the more sheet.
                isFavorite = bean.getIs_shoucang() != 0;
                viewModel.setDynamicBean(bean);

                // The reward ad state is reset for each page, and then the config is applied. The
                // ad is tried at once only for ad type 2, with permission check 1 passing, no file
                // at AppConstants.MODULE_DIR_PATH, and the sw_user_download_name preference false.
                RewardAdManager.getInstance().resetDisplayState();
                GameDetailDynamicBean.RewordAdConfigId adConfig = gameDynamicBean.getAdInspire();
                if (adConfig != null) {
                    RewardAdManager.getInstance().applyAdConfig(adConfig);
                    if (adConfig.getAdType() == 2 && AlbumPermissionHelper.hasPermission(mActivity, 1)
                            && !com.blankj.utilcode.util.FileUtils.isFileExists(AppConstants.MODULE_DIR_PATH)
                            && !PreferenceHelper.getInstance().getBoolean("sw_user_download_name", false)) {
                        RewardAdManager.getInstance().tryShowAd(mActivity);
                    }
                }

                // Sets the flag, then binds; bindDetailContent proceeds only if the detail has
                // already arrived.
                dynamicLoaded = true;
                bindDetailContent();
            }
        });
    }

    /**
     * Comment auth uses dialog type 293 on the shared authDialog instance.
     */
    private void showCommentAuthDialog() {
        if (authDialog == null)
            authDialog = new UserAuthenticationDialog();
        authDialog.setAuthType(293);
        authDialog.show(getSupportFragmentManager(), UserAuthenticationDialog.class.getSimpleName());
    }

    /**
     * Retry opens the detail page of the associated game id.
     */
    private void onRetryClick(View view) {
        if (gameDetailBean != null) {
            startActivity(mActivity, gameDetailBean.getAssocId());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the page as paused and pauses media. A finishing page also detaches its download
        // button listener.
        isPaused = true;
        MediaPlayerManager.instance().pause();
        if (isFinishing()) {
            if (gameDetailDownloadProgress != null) {
                gameDetailDownloadProgress.unregisterListener();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Before O there is no per-app install permission, so the pending APK installs on the
        // first resume. From O on, it waits until canRequestPackageInstalls is true. Clearing the
        // path keeps it to a single install.
        if (pendingInstallPath != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || getPackageManager().canRequestPackageInstalls())) {
            AppUtils.installApp(pendingInstallPath);
            pendingInstallPath = null;
        }
        // Milliseconds since the recorded game start. Without a recorded time the difference is
        // the current epoch time, far over 20 s, so no prompt shows.
        long diffTime = System.currentTimeMillis() - MultiProcessSp.getInstance().getLong("GAME_START_TIME", 0L);
        // Short-session prompt. It needs a resume after the first, the last started game
        // (game_plugin_id) equal to this game, appStart 1 or 3, a local game, and no earlier
        // dialog. Package types 3 and 4 also need the local xapk, because the prompt's confirm
        // installs from it.
        if (gameDetailBean != null && autoLaunchPending
                && MultiProcessSp.getInstance().getString("game_plugin_id", "0").equals(String.valueOf(gameDetailBean.getId()))
                && diffTime < 20000L && (gameDetailBean.getAppStart() == 1 || gameDetailBean.getAppStart() == 3)
                && !isCloudGame() && loadingDialog == null) {
            if (gameDetailBean.getPkg_type() == 3 || gameDetailBean.getPkg_type() == 4) {
                String path = FileBlockDownloadTask.getLocalXapkPath(gameDetailBean.getApk_name());
                File xapkFile = new File(path);
                if (!xapkFile.exists()) {
                    return;
                }
            }
            loadingDialog = DialogHelper.createGeneralConfirmWithCloseDialog(mActivity, "温馨提示", "本次游戏时间较短, 如您遇到游戏无法游玩等问题, 您可以选择下载至本地体验游戏。", "免流量安装", (o, i) -> onInstallConfirm(o, i));
            // The first prompt ever shows anywhere inside the 20 s window; after that, only within
            // 10 s. Back after 15 s prompts only the first time; back after 8 s always prompts.
            // A shown loadingDialog stays set, so each activity instance prompts at most once.
            if (PreferenceHelper.getInstance().getBoolean("isFirstStartGame", true)) {
                PreferenceHelper.getInstance().putBoolean("isFirstStartGame", false);
                loadingDialog.show();
            } else if (diffTime < 10000L) {
                loadingDialog.show();
            } else {
                loadingDialog = null;
            }
        }
        autoLaunchPending = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login return: the dynamic info is requested again only if it never loaded, and a pending
        // auth check first refreshes the auth config.
        if (requestCode == 2000) {
            // 登陆成功后重新获取动态信息
            if (UserManager.getInstance().isLogin() && gameDynamicBean == null) {
                loadDynamicInfo();
            }
            if (pendingAuthType != 0 && UserManager.getInstance().isLogin()) {
                AppConfigManager.getInstance().requestAuthConfig(this, this::onAuthDialogConfirm);
            }
        }
        // A FunctionActivity page closing with RESULT_CODE_CLOSE triggers the button again, still
        // subject to the stay-tuned and booking skip in refreshDownloadProgress.
        if (requestCode == REQUEST_CODE_FUNCTION && resultCode == RESULT_CODE_CLOSE) {
            refreshDownloadProgress();
        }

        // The gold login result is handled here and not passed to fragments; all other results
        // reach every fragment in the manager.
        if (requestCode == REQUEST_CODE_GOLD) {
            if (UserManager.getInstance().isLogin()) {
                startActivity(pendingGoldBean);
            }
            return;
        }
        if (getSupportFragmentManager().getFragments().size() > 0) {
            List<Fragment> list = getSupportFragmentManager().getFragments();
            for (Fragment fragment : list) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Marks that the login auth dialog may be due; checkAuthDialog checks this after the login
     * page returns with code 2000.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userLoginSuccess(UserLoginSuccessEvent event) {
        pendingAuthType = 2;
    }

    /**
     * Register counterpart of userLoginSuccess, setting pending type 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userRegisterSuccess(UserRegisterSuccessEvent event) {
        pendingAuthType = 1;
    }

    /**
     * Closes a visible auth dialog once the user record shows is_auth 1, and sets the config's
     * auth flag to match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userAuthSuccess(UserAuthSuccessEvent event) {
        if (authDialog != null && authDialog.isVisible()) {
            if (UserManager.getInstance().isLogin() && UserManager.getInstance().getUser().getIs_auth() == 1) {
                if (AppConfigManager.getInstance().getConfig() != null) {
                    AppConfigManager.getInstance().getConfig().setIsAuth(1);
                }
                if (authDialog.getDialog() != null) {
                    authDialog.getDialog().dismiss();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tabToggle(MainTabJumpEvent event) {
        if (event.getPage() == 291) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showInfoFlowAd(InfoFlowAdShowEvent event) {
        // While the page is in front, the button switches to ad scenario 2.
        if (gameDetailDownloadProgress != null && !isPaused) {
            gameDetailDownloadProgress.onAdScenarioChanged(2);
        }
    }

    @Override
    public void finish() {
        // When a fromKsDy page closes, it starts MainActivity if that is not in the stack and
        // otherwise posts KsDySpreadMainFloatWindowEvent. super.finish runs in both cases.
        if (fromKsDy) {
            if (!ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
                ActivityLauncher.start(mActivity, MainActivity.class);
            } else {
                EventBus.getDefault().post(new KsDySpreadMainFloatWindowEvent());
            }
        }
        super.finish();
    }

    /**
     * Names longer than 8 characters are cut to 8 plus "...", so "ABCDEFGHIJ" becomes
     * "ABCDEFGH...". A null bean clears the title.
     */
    private void updateTitle(GameDetailBean bean) {
        if (bean == null) {
            tvTitle.setText("");
        } else {
            String gameName = bean.getName();
            if (gameName.length() > 8) {
                gameName = gameName.substring(0, 8) + "...";
            }
            tvTitle.setText(gameName);
        }
    }

    /**
     * Reacts to installs of ArchInfoManager.PLUGIN_PACKAGE; registerInstallReceiver registers it.
     */
    public class AppInstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArchInfoBean archInfoBean = ArchInfoManager.getInstance().getArchInfo();
            // Without arch info, nothing is done.
            if (archInfoBean == null) {
                return;
            }

            // The package scheme in the filter means getData holds "package:" plus the name, so
            // the scheme-specific part is the package name.
            String pkgName = intent.getData().getSchemeSpecificPart();
            String action = intent.getAction();
            if ((Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action))
                    && pkgName.equals(ArchInfoManager.PLUGIN_PACKAGE)) {
                if (gameDetailDownloadProgress != null) {
                    // When the button was waiting on this install, it refreshes and clears that
                    // flag. The downloaded file, named from the arch URL, is then deleted if it
                    // exists, whether or not the button was waiting.
                    if (gameDetailDownloadProgress.getStartInstallZhoushou()) {
                        gameDetailDownloadProgress.refreshButtonState();
                        gameDetailDownloadProgress.setStartInstallZhoushou(false);
                    }
                    String archUrl = archInfoBean.getArchUrl();
                    File file = new File(DownloadFileHelper.getInstance().getDownloadDir(), DownloadFileHelper.getInstance().getFileName(archUrl));
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            }
        }
    }
}
