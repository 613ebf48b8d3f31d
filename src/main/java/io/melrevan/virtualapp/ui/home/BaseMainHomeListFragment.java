/*
 * Builds a paged home feed on a RecyclerView. Subclasses supply loadPage and createItemDecoration.
 * This base wires a SmartListGroup to a GeneralTypeAdapter whose delegates draw each bean type.
 * buildListItems flattens the server's HomeBean sections into title beans, strings, wrappers and
 * cards, choosing the shape from each section's style code. Click callbacks from the delegates
 * route to detail, mini-game, booking or category screens, mostly through handleGameCardClick, and
 * add analytics that depend on the concrete subclass. Video rows start playing when scrolling goes
 * idle, pause in onPause and are rebound in onResume; everything that touches listGroup or
 * mAdapter relies on initView having created them.
 */
package io.melrevan.virtualapp.ui.home;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.xmbz.base.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;

import frame.core.api.callback.DataCallback;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.FindGameTitleViewDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.HomeFindGridBottomRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.HomeFindHorizonListRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.HomeFindVerticalRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.HomeTodayRecommendRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainCloudBottomRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainCloudHorizonRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainCommonVerticalRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainDiscountActiveRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainFourGridRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainHomeBgBottomGridDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainHomeBigImageDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainHomeBigImageWithGridRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainHomeHorizonCommonRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainHomeLemuroidVerDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainHomeMoreImageDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainHomeRankRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainHomeSmallBannerDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainHomeTabRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainHomeThreeImageDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainHomeVerCommonDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainHomeVideoDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainHomeVideoWithGridRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainLemuroidVerticalRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.SmallBannerDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.LemuroidGoldDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.BigBannerDelegate;
import io.melrevan.virtualapp.bean.ArchInfoBean;
import io.melrevan.virtualapp.bean.FindGameTitleBean;
import io.melrevan.virtualapp.bean.FootBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.HomeBean;
import io.melrevan.virtualapp.bean.HomeFindGridBottomBeanWrap;
import io.melrevan.virtualapp.bean.HomeFindHorListBeanWrap;
import io.melrevan.virtualapp.bean.HomeFindVerListBeanWrap;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.HomeGameMenuListBeanWrap;
import io.melrevan.virtualapp.bean.HomeTabListBeanWrap;
import io.melrevan.virtualapp.bean.HomeTodayRecommendBeanWrapper;
import io.melrevan.virtualapp.bean.LemuroidGoldAreaListBean;
import io.melrevan.virtualapp.bean.MainCloudBottomBeanWrap;
import io.melrevan.virtualapp.bean.MainCloudHorizonBeanWrap;
import io.melrevan.virtualapp.bean.MainCommonVerticalListWrap;
import io.melrevan.virtualapp.bean.MainFourGridListWrap;
import io.melrevan.virtualapp.bean.MainHomeBannerBean;
import io.melrevan.virtualapp.bean.MainHomeBannerBeanWrap;
import io.melrevan.virtualapp.bean.MainHomeBgBottomBeanWrap;
import io.melrevan.virtualapp.bean.MainHomeBigImageWithGridWrap;
import io.melrevan.virtualapp.bean.MainHomeDiscountActiveBean;
import io.melrevan.virtualapp.bean.MainHomeDiscountActiveWrap;
import io.melrevan.virtualapp.bean.MainHomeHorizonCommonBeanWrap;
import io.melrevan.virtualapp.bean.MainHomeRankWrapBean;
import io.melrevan.virtualapp.bean.MainHomeRecentBeanWrap;
import io.melrevan.virtualapp.bean.MainHomeSmallBannerWrap;
import io.melrevan.virtualapp.bean.MainHomeTodayBigImageBean;
import io.melrevan.virtualapp.bean.MainHomeTodayMoreImageBean;
import io.melrevan.virtualapp.bean.MainHomeTodayThreeImageBean;
import io.melrevan.virtualapp.bean.MainHomeTodayVideoBean;
import io.melrevan.virtualapp.bean.MainHomeVideoWithGridWrap;
import io.melrevan.virtualapp.bean.MainLemuroidGoldWrapBean;
import io.melrevan.virtualapp.bean.MainLemuroidVerticalListWrap;
import io.melrevan.virtualapp.interfaces.ColumnList;
import io.melrevan.virtualapp.interfaces.RecyclerViewHost;
import io.melrevan.virtualapp.interfaces.ResultCallback;
import io.melrevan.virtualapp.manager.WxGameManager;
import io.melrevan.virtualapp.manager.GameCacheManager;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.HomeBackupReplaceManager;
import io.melrevan.virtualapp.manager.RecommendReplaceManager;
import io.melrevan.virtualapp.manager.BookingManager;
import io.melrevan.virtualapp.manager.DownloadManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.category.CommonGameActivity;
import io.melrevan.virtualapp.ui.category.FourGridCommonGameActivity;
import io.melrevan.virtualapp.ui.cloud.CloudGameVipActivity;
import io.melrevan.virtualapp.ui.common.CommonCategoryGameActivity;
import io.melrevan.virtualapp.ui.common.TabsSecondSubActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.ui.gamemenu.GameMenuDetailActivity;
import io.melrevan.virtualapp.ui.qqminigame.QQMiniGameActivity;
import io.melrevan.virtualapp.ui.saveMoney.SaveMoneyCenterActivity;
import io.melrevan.virtualapp.utils.factory.DelegateFactory;
import io.melrevan.virtualapp.utils.ListCopier;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.utils.Analytics;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.SmartListGroup;
import io.melrevan.virtualapp.view.ListDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.salient.artplayer.MediaPlayerManager;
import org.salient.artplayer.VideoView;

/**
 * Abstract base for the home tabs; it satisfies RecyclerViewHost by handing out the bound
 * recyclerView, and leaves paging and decoration to subclasses.
 */
public abstract class BaseMainHomeListFragment extends BaseLogicFragment implements RecyclerViewHost {

    /**
     * Section style codes as returned by HomeBean.getStyle(). buildListItems chooses how to
     * flatten a section from these values. The HomeGameCardBean class linker, onTitleClick and
     * MainHomeCommonItemDecoration also compare against some of them.
     */
    public static final int STYLE_TODAY_RECOMMEND = 1;
    public static final int STYLE_VERTICAL_LIST = 2;
    public static final int STYLE_HORIZON_LIST = 3;
    public static final int STYLE_GRID_BOTTOM = 4;
    public static final int STYLE_GAME_MENU = 5;
    public static final int STYLE_BANNER = 21;//banner
    public static final int STYLE_HORIZON_COMMON = 22;
    public static final int STYLE_LOOP_VERTICAL = 23;
    public static final int STYLE_COMMON_VERTICAL = 24;
    public static final int STYLE_DISCOUNT_ACTIVE = 25;//限时活动
    public static final int STYLE_CLOUD_HORIZON = 26;
    public static final int STYLE_CLOUD_BOTTOM = 27;//水平2列表格滑动的item
    public static final int STYLE_TODAY_FEATURED = 28;//今日推荐
    public static final int STYLE_RECENT_PLAY = 29;//最近在玩
    public static final int STYLE_CATEGORY_LIST = 30;//分类列表
    public static final int STYLE_LEMUROID_VERTICAL = 31;//分平台列表
    public static final int STYLE_GOLD_AREA = 32;
    public static final int STYLE_TODAY_NEW = 33;//今日推荐新样式
    public static final int STYLE_IMAGE_WITH_GRID = 34;
    public static final int STYLE_SMALL_BANNER = 35;//小banner
    public static final int STYLE_FOUR_GRID = 36;//水平4列表格滑动的item
    public static final int STYLE_BG_BOTTOM = 37;

    /**
     * buildListItems adds no rows for a section with this style, while onTitleClick sends a title
     * bean carrying it to a category or function screen.
     */
    public static final int STYLE_TITLE_LIST = 50;
    public static final int STYLE_RANK = 51;
    public static final int STYLE_BANNER_SCROLL = 52;

    /**
     * Set as the corner image of each empty card built for wxCommand sections, so the row has its
     * shape before the real games arrive.
     */
    private static final String PLACEHOLDER_CORNER_URL = "http://images-cdn.example/archive/game_corner/20240612/acbd11d77c24b67837366c0b1aab642220240612wFvnz4.png";

    /**
     * Holder idiom: the DelegateFactory is built the first time getSharedInstance reads this
     * class, and JVM class initialisation runs that exactly once, without explicit locking.
     */
    private static final class SharedInstanceHolder {
        static final DelegateFactory instance = new DelegateFactory();
    }

    @BindView(R.id.container)
    ViewGroup mContainerView;

    @BindView(com.calromex.yunyou.R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(com.calromex.yunyou.R.id.loading_view)
    DefaultLoadingView mLoadingView;

    @BindView(com.calromex.yunyou.R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Created in initView and null before it; owns paging and refresh and holds the flattened row
     * list that the decoration and playVisibleVideo index into.
     */
    protected SmartListGroup<Object> listGroup;

    /**
     * The one adapter instance: created in initView and returned from the data source's
     * createAdapter, so listGroup and this field notify the same object.
     */
    protected GeneralTypeAdapter mAdapter;

    /**
     * First page number handed to bindRecyclerView; filterRecommendList leaves page 1 untouched.
     */
    protected int startPage = 1;

    /**
     * Starts at 20 and is overwritten by buildListItems with getOriginListNum of the last section
     * in each page it builds.
     */
    protected int pageSize = 20;

    /**
     * Read from the "requestId" argument in initView, defaulting to an empty string when the key
     * is absent.
     */
    protected String requestId;
    /**
     * Both are overwritten for every section in buildListItems, including sections later skipped,
     * so after a page they hold the last section's id and style; createListWrapper reads
     * lastStyle.
     */
    protected String lastTitleId;
    protected int lastStyle;
    /**
     * initView sets this true just before testing it, so the clear listener is installed on every
     * run that gets past the arguments check.
     */
    protected boolean autoLoadEnabled;
    /**
     * Adapter index of the video row reported as playing. onResume treats 0 as "nothing recorded",
     * so a video at index 0 is not rebound there.
     */
    private int playingVideoPosition;
    /**
     * Row chosen by the last playVisibleVideo scan; starting at -1 makes the first idle scroll
     * always scan.
     */
    private int lastVideoPosition = -1;
    /**
     * Created once by attachScrollListener; a non-null value stops the listener from being added
     * twice.
     */
    private RecyclerView.OnScrollListener scrollListener;
    //是否应用替换规则
    protected boolean replaceEnabled;
    /**
     * Scratch value rewritten on each getItemOffsets call with the row just before the one being
     * measured, or null at row 0.
     */
    private Object previousItem;

    /**
     * Every caller gets the same DelegateFactory held by SharedInstanceHolder.
     */
    public static DelegateFactory getSharedInstance() {
        return SharedInstanceHolder.instance;
    }

    /**
     * Maps a tab type to its fragment: types 1 to 5 and 7 receive a Bundle carrying requestId,
     * type 6 is built from url alone, and any other type returns null, so callers must handle
     * null. Example: type 4 gives a MainCloudGameFragment whose arguments hold the requestId.
     */
    public static BaseLogicFragment createFragment(int type, String requestId, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("requestId", requestId);
        switch (type) {
            case 1:
                MainRecommendFragment fragmentRecommend = new MainRecommendFragment();
                fragmentRecommend.setArguments(bundle);
                return fragmentRecommend;

            case 2:
                MainDiscountFragment fragmentDiscount = new MainDiscountFragment();
                fragmentDiscount.setArguments(bundle);
                return fragmentDiscount;

            case 3:
                MainNewGameFragment newFragment = new MainNewGameFragment();
                newFragment.setArguments(bundle);
                return newFragment;

            case 4:
                MainCloudGameFragment cloudFragment = new MainCloudGameFragment();
                cloudFragment.setArguments(bundle);
                return cloudFragment;

            case 5:
                MainQQFragment qqFragment = new MainQQFragment();
                qqFragment.setArguments(bundle);
                return qqFragment;

            case 6:
                // The bundle built above is not passed on, so this fragment does not receive
                // requestId.
                return MainWebFragment.newInstance(url);

            case 7:
                MainLemuroidGameFragment lemuroidFragment = new MainLemuroidGameFragment();
                lemuroidFragment.setArguments(bundle);
                return lemuroidFragment;

        }

        return null;
    }

    /**
     * Called once from initView with the new adapter; it maps each bean class to the delegate that
     * draws it and binds each delegate's clicks to a method of this fragment. Subclasses can
     * override to change the mapping.
     */
    protected void registerDelegates(GeneralTypeAdapter adapter) {
        //标题
        adapter.register(FindGameTitleBean.class, new FindGameTitleViewDelegate(this::onTitleClick));
        //banner
        adapter.register(MainHomeBannerBeanWrap.class)
                .to(new BigBannerDelegate(this::onBannerItemClick),
                        new SmallBannerDelegate(this::onSmallBannerItemClick))
                .withClassLinker((position, bean) -> {
                    // The per-item linker picks the delegate from the bean itself, so one wrap
                    // class can appear in two layouts.
                    if (bean.isSmallBanner()) {
                        return SmallBannerDelegate.class;
                    }
                    return BigBannerDelegate.class;
                });
        //限时活动
        adapter.register(MainHomeDiscountActiveWrap.class, new MainDiscountActiveRvDelegate(this::onDiscountActiveClick));
        // This delegate also gets mActivity, so mActivity must already be set when initView runs.
        adapter.register(MainHomeHorizonCommonBeanWrap.class, new MainHomeHorizonCommonRvDelegate(mActivity, new ItemClickListener<HomeGameCardBean>() {
            @Override
            public void onItemClick(HomeGameCardBean bean, int position) {
                onHomeGameClick(mActivity, bean, position);
            }
        }));
        // The vertical list delegate is told not to show rank here.
        HomeFindVerticalRvDelegate verticalDelegate = new HomeFindVerticalRvDelegate(this::onVerticalListClick);
        verticalDelegate.setShowRank(false);
        adapter.register(HomeFindVerListBeanWrap.class, verticalDelegate);
        adapter.register(MainCommonVerticalListWrap.class, new MainCommonVerticalRvDelegate(this::onCommonVerticalListClick));
        adapter.register(MainLemuroidVerticalListWrap.class, new MainLemuroidVerticalRvDelegate(this::onLemuroidVerticalClick));
        adapter.register(MainCloudBottomBeanWrap.class, new MainCloudBottomRvDelegate(this::onCloudBottomClick));
        adapter.register(HomeFindHorListBeanWrap.class, new HomeFindHorizonListRvDelegate(this::onFindHorizonClick));
        adapter.register(MainHomeTodayBigImageBean.class, new MainHomeBigImageDelegate(this::onTodayBigImageClick));
        adapter.register(MainHomeTodayThreeImageBean.class, new MainHomeThreeImageDelegate(this::onTodayThreeImageClick));
        adapter.register(MainHomeTodayMoreImageBean.class, new MainHomeMoreImageDelegate(this::onMoreImageClick));
        adapter.register(MainCloudHorizonBeanWrap.class, new MainCloudHorizonRvDelegate(this::onCloudHorizonGameClick));
        adapter.register(HomeTodayRecommendBeanWrapper.class, new HomeTodayRecommendRvDelegate(this::onTodayRecommendClick));
        //金币区
        adapter.register(MainLemuroidGoldWrapBean.class, new LemuroidGoldDelegate(this::onGoldAreaClick));
        //4列表格列表
        adapter.register(MainFourGridListWrap.class, new MainFourGridRvDelegate(this::onFourGridGameClick));
        //视频
        MainHomeVideoDelegate videoDelegate = new MainHomeVideoDelegate(this::onTodayVideoClick);
        adapter.register(MainHomeTodayVideoBean.class, videoDelegate);
        // The delegate is given a handler that calls start() on a VideoView it supplies.
        videoDelegate.setVideoHandler(VideoView::start);
        //小banner
        adapter.register(MainHomeSmallBannerWrap.class, new MainHomeSmallBannerDelegate(this::onSmallBannerClick));
        //大图
        adapter.register(MainHomeBigImageWithGridWrap.class, new MainHomeBigImageWithGridRvDelegate(this::onBigImageWithGridClick));
        adapter.register(MainHomeBgBottomBeanWrap.class, new MainHomeBgBottomGridDelegate(this::onBgBottomGridClick));
        adapter.register(HomeFindGridBottomBeanWrap.class, new HomeFindGridBottomRvDelegate(this::onFindGridBottomClick));
        adapter.register(HomeFindHorListBeanWrap.class, new HomeFindHorizonListRvDelegate(this::onFindHorizonListClick));
        adapter.register(HomeTodayRecommendBeanWrapper.class, new HomeTodayRecommendRvDelegate(this::onTodayRecommendListClick));
        //视频
        adapter.register(MainHomeVideoWithGridWrap.class, new MainHomeVideoWithGridRvDelegate(this::onVideoWithGridClick));
        // All HomeGameCardBean rows share one class, so the linker uses mainHomeStyle:
        // STYLE_COMMON_VERTICAL (24) selects MainHomeVerCommonDelegate and any other value,
        // including 31, selects the Lemuroid one. buildListItems tags the cards it adds directly
        // with their section style for this reason.
        adapter.register(HomeGameCardBean.class)
                .to(new MainHomeLemuroidVerDelegate(this::onLemuroidVerClick).setHorizontalPadding(19),
                        new MainHomeVerCommonDelegate(this::onVerCommonClick).setHorizontalPadding(19))
                .withClassLinker((position, bean) -> {
                    if (bean.getMainHomeStyle() == STYLE_COMMON_VERTICAL) {
                        return MainHomeVerCommonDelegate.class;
                    }
                    return MainHomeLemuroidVerDelegate.class;
                });

        adapter.register(HomeTabListBeanWrap.class, new MainHomeTabRvDelegate(this::onTagClick));
        adapter.register(MainHomeRankWrapBean.class, new MainHomeRankRvDelegate(this::onRankClick));
    }

    /**
     * Builds the shared parameter map first, then routes by fragment, jump type and style.
     * Example: a title with style -3 outside MainQQFragment opens TabsSecondSubActivity with
     * tabType 100.
     */
    private void onTitleClick(FindGameTitleBean bean, int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 1);
        map.put("isFromMainListTab", Boolean.TRUE);
        map.put("id", bean.getId());
        map.put("name", bean.getTitle());
        map.put("wx_command", bean.getWxCommand());
        // MainQQFragment titles are routed by jump_type first (5 opens function type 53 with a
        // title, 6 opens type 33 with content), then by style, and the return skips the general
        // routing below.
        if (this instanceof MainQQFragment) {
            if (bean.getJump_type() == 5) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 53);
                bundle.putString("title", bean.getTitle());
                bundle.putString("url", bean.getJump_url());
                ActivityLauncher.startWithBundle(mActivity, FunctionActivity.class, bundle);
            } else if (bean.getJump_type() == 6) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 33);
                bundle.putString("content", bean.getTitle());
                bundle.putString("url", bean.getJump_url());
                ActivityLauncher.startWithBundle(mActivity, FunctionActivity.class, bundle);
            } else if (bean.getStyle() == STYLE_TITLE_LIST) {
                ActivityLauncher.startActivityWithParams(mActivity, CommonCategoryGameActivity.class, map);
            } else {
                ActivityLauncher.startActivityWithParams(mActivity, FourGridCommonGameActivity.class, map);
            }
            return;
        }
        // Style -1 needs an id that Integer.parseInt accepts; -3 is the style buildListItems gives
        // game-menu titles in MainRecommendFragment.
        if (bean.getStyle() == -1) {
            GameMenuDetailActivity.start(mActivity, Integer.parseInt(bean.getId()));
        } else if (bean.getStyle() == -3) {
            Bundle bundle = new Bundle();
            bundle.putInt("tabType", 100);
            ActivityLauncher.startWithBundle(mActivity, TabsSecondSubActivity.class, bundle);
        } else if (bean.getStyle() == STYLE_TITLE_LIST) {
            Bundle bundle = new Bundle();
            bundle.putInt("id", bean.getJumpId());
            bundle.putInt("type", 59);
            ActivityLauncher.startWithBundle(mActivity, FunctionActivity.class, bundle);
        } else {
            // Only this fallback adds module_id, the same id as "id" in string form.
            map.put("module_id", String.valueOf(bean.getId()));
            ActivityLauncher.startActivityWithParams(mActivity, CommonCategoryGameActivity.class, map);
        }
    }

    /**
     * Jump type 1 opens a game detail, 2 opens a game menu, and every other value opens
     * CommonGameActivity using the associated id and jump title. The banner title is reported on
     * every branch.
     */
    private void onBannerItemClick(MainHomeBannerBean bean, int position) {
        if (bean.getJump_type() == 1) {
            GameDetailActivity.start(mActivity, bean.getJump_assoc_id());
        } else if (bean.getJump_type() == 2) {
            GameMenuDetailActivity.start(mActivity, bean.getJump_assoc_id());
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("type", 1);
            params.put("id", String.valueOf(bean.getJump_assoc_id()));
            params.put("name", bean.getJump_title());
            params.put("isFromMainListTab", Boolean.TRUE);
            ActivityLauncher.startActivityWithParams(mActivity, CommonGameActivity.class, params);
        }
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("banner", bean.getTitle());
        Analytics.reportHomeClick(eventMap);
    }

    /**
     * Routes exactly like onBannerItemClick, for banners drawn by SmallBannerDelegate.
     */
    private void onSmallBannerItemClick(MainHomeBannerBean bean, int position) {
        if (bean.getJump_type() == 1) {
            GameDetailActivity.start(mActivity, bean.getJump_assoc_id());
        } else if (bean.getJump_type() == 2) {
            GameMenuDetailActivity.start(mActivity, bean.getJump_assoc_id());
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("type", 1);
            params.put("id", String.valueOf(bean.getJump_assoc_id()));
            params.put("name", bean.getJump_title());
            params.put("isFromMainListTab", Boolean.TRUE);
            ActivityLauncher.startActivityWithParams(mActivity, CommonGameActivity.class, params);
        }
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("banner", bean.getTitle());
        Analytics.reportHomeClick(eventMap);
    }

    /**
     * Game type 5 opens QQMiniGameActivity, any type WxGameManager recognises is started by it,
     * and the rest open the detail page by game id.
     */
    private void onDiscountActiveClick(MainHomeDiscountActiveBean bean, int position) {
        if (bean.getGame_type() == 5) {
            QQMiniGameActivity.start(mActivity, bean.getGameDetailBean());
        } else if (WxGameManager.getInstance().isWxGameType(bean.getGame_type())) {
            WxGameManager.getInstance().startGame(bean.getGameDetailBean());
        } else {
            GameDetailActivity.start(mActivity, bean.getGame_id());
        }
    }

    /**
     * One thin forwarder per delegate so each gets its own method reference; they end in
     * onHomeGameClick, which adds the fragment-specific analytics.
     */
    private void onVerticalListClick(HomeGameCardBean bean, int position) {
        onHomeGameClick(mActivity, bean, position);
    }

    private void onCommonVerticalListClick(HomeGameCardBean bean, int position) {
        onHomeGameClick(mActivity, bean, position);
    }

    private void onLemuroidVerticalClick(HomeGameCardBean bean, int position) {
        onHomeGameClick(mActivity, bean, position);
    }

    /**
     * Besides the analytics onHomeGameClick may send, this reports the game name under
     * "game_click".
     */
    private void onCloudBottomClick(HomeGameCardBean bean, int position) {
        onHomeGameClick(mActivity, bean, position);
        Map<String, String> map = new HashMap<>();
        map.put("game_click", bean.getName());
        Analytics.reportHomeClick(map);
    }

    /**
     * Sends "bz_analysis_home_game_click" with an empty map after routing the click.
     */
    private void onFindHorizonClick(HomeGameCardBean bean, int position) {
        onHomeGameClick(mActivity, bean, position);
        Analytics.onEvent("bz_analysis_home_game_click", new HashMap<>());
    }

    private void onTodayBigImageClick(MainHomeTodayBigImageBean bean, int position) {
        onHomeGameClick(mActivity, bean, position);
    }

    private void onTodayThreeImageClick(MainHomeTodayThreeImageBean bean, int position) {
        onHomeGameClick(mActivity, bean, position);
    }

    private void onMoreImageClick(HomeGameCardBean bean, int position) {
        onHomeGameClick(mActivity, bean, position);
    }

    private void onCloudHorizonGameClick(HomeGameCardBean bean, int position) {
        onHomeGameClick(mActivity, bean, position);
        Map<String, String> map = new HashMap<>();
        map.put("game_click", bean.getName());
        Analytics.reportHomeClick(map);
    }

    private void onTodayRecommendClick(HomeGameCardBean bean, int position) {
        onHomeGameClick(mActivity, bean, position);
    }

    /**
     * Jump type 7 opens the save-money centre, 10 opens function type 59 with jumpId, and 11 or 0
     * opens a category list tagged "miniGame". Any other value opens nothing, but the click event
     * is still sent with the id and name.
     */
    private void onGoldAreaClick(LemuroidGoldAreaListBean bean, int position) {
        if (bean.getJump_type() == 7) {
            ActivityLauncher.start(mActivity, SaveMoneyCenterActivity.class);
        } else if (bean.getJump_type() == 10) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 59);
            bundle.putInt("id", bean.getJumpId());
            ActivityLauncher.startWithBundle(mActivity, FunctionActivity.class, bundle);
        } else if (bean.getJump_type() == 11 || bean.getJump_type() == 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("type", 0);
            params.put("id", bean.getJumpId());
            params.put("module_id", String.valueOf(bean.getId()));
            params.put("name", bean.getName());
            params.put("module_type", "miniGame");
            ActivityLauncher.startActivityWithParams(mActivity, CommonCategoryGameActivity.class, params);
        }
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("gold_id", String.valueOf(bean.getId()));
        eventMap.put("name", bean.getName());
        Analytics.onEvent("main_home_gold_area_click_event", eventMap);
    }

    /**
     * Uses the same three-way split as onDiscountActiveClick but reads the card's fields, and
     * always opens the plain detail page instead of going through handleGameCardClick's action
     * codes.
     */
    private void onFourGridGameClick(HomeGameCardBean bean, int position) {
        if (bean.getGameType() == 5) {
            QQMiniGameActivity.start(mActivity, bean.getGameDetailBean());
        } else if (WxGameManager.getInstance().isWxGameType(bean.getGameType())) {
            WxGameManager.getInstance().startGame(bean.getGameDetailBean());
        } else {
            GameDetailActivity.start(mActivity, bean.getGameId());
        }
    }

    /**
     * Position -100 is the delegate reporting which video is playing rather than a click. The
     * index is looked up in listGroup's data with indexOf, which gives -1 if the bean is not
     * there, and onResume rebinds that row.
     */
    private void onTodayVideoClick(HomeGameCardBean bean, int position) {
        //-100 表示记录正在播放的视频位置
        if (position == -100) {
            playingVideoPosition = listGroup.getData().indexOf(bean);
        } else {
            handleGameCardClick(mActivity, bean, position);
        }
    }

    /**
     * Jump type 1 opens a detail page, 2 a game menu, 4 or 5 a function page (type 33) with the
     * associated url, 6 a detail page with launch set to true, and 7 the cloud VIP screen. Other
     * values do nothing, and unlike onSmallBannerItemClick nothing is reported.
     */
    private void onSmallBannerClick(MainHomeBannerBean bean, int position) {
        if (bean.getJump_type() == 1) {
            GameDetailActivity.start(mActivity, bean.getJump_assoc_id());
        } else if (bean.getJump_type() == 2) {
            GameMenuDetailActivity.start(mActivity, bean.getJump_assoc_id());
        } else if (bean.getJump_type() != 4 && bean.getJump_type() != 5) {
            if (bean.getJump_type() == 6) {
                GameDetailActivity.startAndLaunch(mActivity, bean.getJump_assoc_id(), true);
            } else if (bean.getJump_type() == 7) {
                ActivityLauncher.start(mActivity, CloudGameVipActivity.class);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 33);
            bundle.putString("content", bean.getTitle());
            bundle.putString("url", bean.getJump_assoc_url());
            ActivityLauncher.startWithBundle(mActivity, FunctionActivity.class, bundle);
        }
    }

    /**
     * These go straight to handleGameCardClick, so no fragment analytics are sent.
     */
    private void onBigImageWithGridClick(HomeGameCardBean bean, int position) {
        handleGameCardClick(mActivity, bean, position);
    }

    private void onBgBottomGridClick(HomeGameCardBean bean, int position) {
        handleGameCardClick(mActivity, bean, position);
    }

    private void onFindGridBottomClick(HomeGameCardBean bean, int position) {
        onHomeGameClick(mActivity, bean, position);
        Analytics.onEvent("bz_analysis_home_game_click", new HashMap<>());
    }

    private void onFindHorizonListClick(HomeGameCardBean bean, int position) {
        onHomeGameClick(mActivity, bean, position);
        Analytics.onEvent("bz_analysis_home_game_click", new HashMap<>());
    }

    private void onTodayRecommendListClick(HomeGameCardBean bean, int position) {
        onHomeGameClick(mActivity, bean, position);
    }

    /**
     * A null bean means the delegate is reporting the playing row, and its position is stored as
     * given rather than looked up.
     */
    private void onVideoWithGridClick(HomeGameCardBean bean, int position) {
        if (bean == null) {
            playingVideoPosition = position;
        } else {
            handleGameCardClick(mActivity, bean, position);
        }
    }

    private void onLemuroidVerClick(HomeGameCardBean bean, int position) {
        onHomeGameClick(mActivity, bean, position);
    }

    private void onVerCommonClick(HomeGameCardBean bean, int position) {
        onHomeGameClick(mActivity, bean, position);
    }

    /**
     * The tag id and module id are read inside the try, so if a getter throws, the screen still
     * opens with the name and without the ids that were not stored.
     */
    private void onTagClick(GameDetailBean.TagListBean bean, int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 0);
        try {
            map.put("id", bean.getTagId());
            map.put("module_id", bean.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("name", bean.getName());
        ActivityLauncher.startActivityWithParams(mActivity, CommonCategoryGameActivity.class, map);
    }

    private void onRankClick(HomeGameCardBean bean, int position) {
        onHomeGameClick(mActivity, bean, position);
    }

    /**
     * Routes the click first, then adds analytics by subclass: MainDiscountFragment reports the
     * game name, MainRecommendFragment sends the home game event, and other fragments send
     * nothing.
     */
    private void onHomeGameClick(Activity activity, HomeGameCardBean bean, int position) {
        handleGameCardClick(activity, bean, position);
        boolean isDiscount = this instanceof MainDiscountFragment;
        if (isDiscount) {
            Map<String, String> map = new HashMap<>();
            map.put("game_click", bean.getName());
            Analytics.reportDiscountClick(map);
        } else if (this instanceof MainRecommendFragment) {
            Analytics.onEvent("bz_analysis_home_game_click", new HashMap<>());
        }
    }

    /**
     * Here position carries an action code from the delegate rather than a row index. 1005 cancels
     * a booking, 1004 books only when bookingGame is 1, 1001 launches, and any other value opens.
     * The booking calls cast activity to AppCompatActivity. Example: 1004 with bookingGame 0
     * matches neither booking branch nor 1001, so it opens the detail page.
     */
    public static void handleGameCardClick(Activity activity, HomeGameCardBean bean, int position) {
        if (position == 1005) {
            BookingManager.getInstance().cancelBooking((AppCompatActivity) activity, String.valueOf(bean.getGameId()), (result, code) -> {});
        } else if (bean.getBookingGame() == 1 && position == 1004) {
            BookingManager.getInstance().book((AppCompatActivity) activity, String.valueOf(bean.getGameId()), bean.getBookingTime(), (result, code) -> {});
        } else if (position == 1001) {
            // Launch order matters: type 5 or -1 goes to QQMiniGameActivity, WxGameManager types
            // next, then llClassId 300 (detail page, launch false), then type 3 (detail page,
            // launch true). Anything else downloads. A WxGameManager type with llClassId 300
            // therefore still goes to WxGameManager.
            int gameType = bean.getGameType();
            if (gameType != 5 && gameType != -1) {
                if (WxGameManager.getInstance().isWxGameType(gameType)) {
                    WxGameManager.getInstance().startGame(bean.getGameDetailBean());
                } else if (bean.getLlClassId() == 300) {
                    GameDetailActivity.startAndLaunch(activity, bean.getGameId(), false);
                } else if (gameType == 3) {
                    GameDetailActivity.startAndLaunch(activity, bean.getGameId(), true);
                } else {
                    // The download starts only after requestArchInfo delivers a result. The card's
                    // arch is copied onto the download bean's game detail first, so the download
                    // uses the card's value.
                    ArchInfoManager.getInstance().requestArchInfo(activity, new DataCallback<ArchInfoBean>() {
                        @Override
                        public void onData(ArchInfoBean result) {
                            // The ArchInfoBean passed in is not read.
                            GameDownloadBean gameDownloadBean = bean.getGameDownloadBean();
                            gameDownloadBean.getGameDetailBean().setArch(bean.getArch());
                            DownloadManager.getInstance().launchGame(activity, gameDownloadBean);
                        }
                    });
                }
            } else {
                QQMiniGameActivity.start(activity, bean.getGameDetailBean());
            }
        } else {
            // Uses the same game-type split as the launch path but only opens pages, never
            // launches or downloads.
            int gameType = bean.getGameType();
            if (gameType != 5 && gameType != -1) {
                if (WxGameManager.getInstance().isWxGameType(gameType)) {
                    WxGameManager.getInstance().startGame(bean.getGameDetailBean());
                } else {
                    GameDetailActivity.start(activity, bean.getGameId());
                }
            } else {
                QQMiniGameActivity.start(activity, bean.getGameDetailBean());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return com.calromex.yunyou.R.layout.fragment_main_home_list_base;
    }

    /**
     * Returns before any setup when arguments are missing, which leaves mAdapter and listGroup
     * null for onLazyLoad and the click handlers; createFragment always sets arguments except for
     * type 6.
     */
    @Override
    protected void initView() {

        if (getArguments() == null) {
            return;
        }

        requestId = getArguments().getString("requestId", "");

        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.swColorAccent));

        // Pull-to-refresh starts disabled, so onRefresh cannot fire from the gesture until
        // something enables the layout.
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setOnRefreshListener(this::onRefresh);
        mLoadingView.setOnDefaultLoadingListener(this::onRetryLoad);

        autoLoadEnabled = true;

        // Keeps up to getCacheSize() off-screen rows (80 unless overridden) bound, so scrolling
        // back does not rebind them.
        recyclerView.setItemViewCacheSize(getCacheSize());
        // The cast requires the default item animator to be a SimpleItemAnimator. Turning off
        // change animations stops notifyItemChanged, used by fillLastRow, the async list fills and
        // onResume, from crossfading rows.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);

        // The adapter must exist before listGroup is built, because the data source's
        // createAdapter returns this instance.
        mAdapter = new GeneralTypeAdapter();
        registerDelegates(mAdapter);

        if (autoLoadEnabled) {
            // The listener can fire before listGroup is assigned below, which is why clearList
            // checks for null.
            mAdapter.setOnClearListener(this::clearList);
        }

        // createItemDecoration is called here, so a decoration that reads listGroup must do so
        // only when offsets are asked for, as MainHomeCommonItemDecoration does. Each page request
        // becomes an Observable whose emitter is handed to the subclass's loadPage.
        listGroup = new SmartListGroup<Object>()
                .bindRecyclerView(recyclerView, startPage)
                .setLayoutManager(createLayoutManager())
                .addItemDecoration(createItemDecoration())
                .setDataSource(new ListDataSource<Object>() {
                    @Override
                    public GeneralTypeAdapter createAdapter(List<?> data) {
                        return mAdapter;
                    }

                    @Override
                    public Observable<List<?>> loadPage(int pager) {
                        // The qualifier is needed because the anonymous data source has its own
                        // loadPage(int).
                        return Observable.create(emitter -> BaseMainHomeListFragment.this.loadPage(pager, emitter));
                    }
                });
    }

    protected int getCacheSize() {
        return 80;
    }

    /**
     * Ignored while a load is running. It enables replacement for later pages and, in
     * MainRecommendFragment, bumps the refresh count before the refresh starts.
     */
    private void onRefresh() {
        if (!listGroup.isLoading) {
            replaceEnabled = true;
            if (this instanceof MainRecommendFragment) {
                RecommendReplaceManager.getInstance().incrementRefreshCount();
            }
            listGroup.refresh();
        }
    }

    /**
     * Guards the period before initView assigns listGroup.
     */
    private void clearList() {
        if (listGroup != null) {
            listGroup.clear();
        }
    }

    /**
     * Called from buildListItems only when a video row is added, so scroll-idle playback is wired
     * only for feeds that hold a video; onScrolled adds nothing beyond the base call.
     */
    private void attachScrollListener() {
        if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Requires the layout manager to be a LinearLayoutManager or a subclass of it;
                    // the default from createLayoutManager is one.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        playVisibleVideo(layoutManager);
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Picks a target row: the last partly visible row if it is a MainHomeVideoWithGridWrap,
     * otherwise the last fully visible row. It then walks child indices from the target back to 0
     * and starts the first video view found. Example: first visible 10 and target 13 give count 3,
     * so children 3, 2, 1, 0 are checked.
     */
    public void playVisibleVideo(LinearLayoutManager layoutManager) {
        if (layoutManager != null) {
            int showVideoWithGridPosition;
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            // The size check keeps get() within the data list; when it fails, the fully visible
            // row is used.
            if (listGroup != null && listGroup.getData().size() > lastVisibleItemPosition) {

                if (listGroup.getData().get(lastVisibleItemPosition) instanceof MainHomeVideoWithGridWrap) {
                    showVideoWithGridPosition = lastVisibleItemPosition;
                } else {
                    showVideoWithGridPosition = lastCompletelyVisibleItemPosition;
                }
            } else {
                showVideoWithGridPosition = lastCompletelyVisibleItemPosition;
            }

            if (showVideoWithGridPosition == lastVideoPosition) { //和上一次的一样则不需要刷新了
                return;
            }
            // The target is stored before the scan, so a scan that starts nothing is not repeated
            // until the target row changes.
            lastVideoPosition = showVideoWithGridPosition;
            int count = showVideoWithGridPosition - layoutManager.findFirstVisibleItemPosition();
            for (int i = count; i >= 0; i--) {
                if (layoutManager.getChildAt(i) != null && layoutManager.getChildAt(i).findViewById(com.calromex.yunyou.R.id.salientVideoView) != null) {
                    VideoView viewById = layoutManager.getChildAt(i).findViewById(com.calromex.yunyou.R.id.salientVideoView);
                    // video_mode 0 always calls start(). Mode 1 calls it only when
                    // NetworkUtils.isWifiConnected() is true. Any other mode never calls it.
                    if (PreferenceHelper.getInstance().getInt("video_mode") == 0) {
                        viewById.start();
                    } else if (PreferenceHelper.getInstance().getInt("video_mode") == 1 && NetworkUtils.isWifiConnected()) {
                        viewById.start();
                    }
                    // The scan stops at the first child that holds a video view, even when the
                    // mode check does not call start().
                    return;
                }
            }
        }
    }

    /**
     * Vertical linear list whose extraLayoutSpace[1], the end side, is set to 1000dp, so rows
     * below the viewport are laid out and bound ahead of scrolling.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
            @Override
            protected void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
                super.calculateExtraLayoutSpace(state, extraLayoutSpace);
                //单位是px
                extraLayoutSpace[1] = DensityUtils.dp2px(1000f);
            }
        };
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Pauses the shared media player, which covers whichever video row is playing.
     */
    @Override
    public void onPause() {
        super.onPause();
        MediaPlayerManager.instance().pause();
    }

    /**
     * Rebinds the recorded video row with a fresh payload object, so the adapter sees a partial
     * update rather than a full rebind; change animations were disabled in initView.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (playingVideoPosition != 0) {
            RecyclerView recyclerView = this.recyclerView;
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                this.recyclerView.getAdapter().notifyItemChanged(playingVideoPosition, new Object());
            }
        }
    }

    /**
     * The first data load happens here rather than in initView; it needs listGroup, so initView
     * must have passed its arguments check.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        listGroup.refresh();
    }

    /**
     * The subclass fetches page pager, starting at startPage, and delivers the rows, for example
     * from buildListItems, through emitter.
     */
    protected abstract void loadPage(int pager, ObservableEmitter<List<?>> emitter);

    /**
     * Called once in initView; subclasses can return new MainHomeCommonItemDecoration().
     */
    protected abstract RecyclerView.ItemDecoration createItemDecoration();

    /**
     * Shows the loading view again before reloading from the first page.
     */
    private void onRetryLoad() {
        mLoadingView.setVisible(View.VISIBLE);
        listGroup.refresh();
    }

    /**
     * Chooses the wrapper class from lastStyle, meaning the style of the last section seen by
     * buildListItems, and returns null for any other style, so callers must handle null. Example:
     * lastStyle 36 gives a MainFourGridListWrap.
     */
    protected Object createListWrapper(ArrayList<HomeGameCardBean> data) {
        int style = lastStyle;
        if (style == STYLE_LEMUROID_VERTICAL) {
            return new MainLemuroidVerticalListWrap(ListCopier.copyGames(data));
        } else if (style == STYLE_COMMON_VERTICAL) {
            return new MainCommonVerticalListWrap(ListCopier.copyGames(data));
        } else if (style == STYLE_CLOUD_BOTTOM) {
            return new MainCloudBottomBeanWrap(ListCopier.copyGames(data));
        } else if (style == STYLE_FOUR_GRID) {
            return new MainFourGridListWrap(ListCopier.copyGames(data));
        } else if (style == STYLE_GRID_BOTTOM) {
            return new HomeFindGridBottomBeanWrap(ListCopier.copyGames(data));
        }
        return null;
    }

    //用新数据补齐上一页最后一行
    protected void fillLastRow(List<HomeGameCardBean> data) {
        // Skips the adapter's last item and looks at the one before it; index must be above 0, so
        // row 0 is never topped up. If that row is a ColumnList with a partial last line, it takes
        // just enough leading cards from data. Example: 4 columns and 10 cards leave remainder 2,
        // so 2 cards are moved. If data is shorter, all of it moves.
        int index = mAdapter.getItemCount() - 2;
        Object item = index > 0 ? mAdapter.getItems().get(index) : null;
        if (index > 0 && item instanceof ColumnList) {
            ColumnList ai = (ColumnList) item;
            List list = ai.getList();
            int columnNum = ai.getColumnNum();
            int ydl = list.size() % columnNum;
            if (ydl != 0) {
                int needCount = columnNum - ydl;
                ArrayList<HomeGameCardBean> arrayList = new ArrayList<>();
                Iterator<HomeGameCardBean> iterator = data.iterator();
                while (iterator.hasNext()) {
                    HomeGameCardBean next = iterator.next();
                    arrayList.add(next);
                    // Removing each moved card from data keeps it from appearing again in the rows
                    // built from what remains, which requires data to support removal.
                    iterator.remove();
                    if (arrayList.size() == needCount) {
                        break;
                    }
                }

                list.addAll(arrayList);
                // Only that row is rebound; the cards were appended to its existing list object.
                mAdapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * For each section it builds a title bean, records lastTitleId and lastStyle, and then appends
     * rows shaped by the section's style. Most styles add the title first. Banner, gold,
     * small-banner, today-recommend, rank and scroll-banner sections add none, and recent-play and
     * today-featured add a shortened title string instead.
     */
    protected List<Object> buildListItems(ArrayList<HomeBean> data, int pager) {

        List<Object> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            HomeBean homeBean = data.get(i);
            FindGameTitleBean titleBean = new FindGameTitleBean();
            titleBean.setId(String.valueOf(homeBean.getId()));
            titleBean.setTitle(homeBean.getName());
            titleBean.setTypeId(homeBean.getTypeId());
            titleBean.setStyle(homeBean.getStyle());
            titleBean.setIconUrl(homeBean.getIconUrl());
            titleBean.setJump_type(homeBean.getJump_type());
            titleBean.setJump_url(homeBean.getJump_url());
            titleBean.setWx_command(homeBean.getWxCommand());
            titleBean.setJump_id(homeBean.getJumpId());
            lastTitleId = titleBean.getId();
            lastStyle = homeBean.getStyle();
            // pageSize comes from the last section even when that section is skipped below.
            if (i == data.size() - 1) {
                pageSize = homeBean.getOriginListNum();
            }
            // MainNewGameFragment keeps only recent-play (29), today-featured (28) and
            // category-list (30) sections; the continue comes after lastTitleId, lastStyle and
            // pageSize were set.
            if ((this instanceof MainNewGameFragment) && (homeBean.getStyle() != STYLE_RECENT_PLAY && homeBean.getStyle() != STYLE_TODAY_FEATURED && homeBean.getStyle() != STYLE_CATEGORY_LIST)) {
                continue;
            }
            if (homeBean.getStyle() == STYLE_BANNER) {//banner
                list.add(new MainHomeBannerBeanWrap(homeBean.getBanner_list(), true));
            } else if (homeBean.getStyle() == STYLE_DISCOUNT_ACTIVE) {//限时活动
                //添加标题
                list.add(titleBean);
                list.add(new MainHomeDiscountActiveWrap(ListCopier.copyGames(homeBean.getList())));
            } else if (homeBean.getStyle() == STYLE_LOOP_VERTICAL || homeBean.getStyle() == STYLE_VERTICAL_LIST) {
                //添加标题
                list.add(titleBean);
                for (HomeGameCardBean cardBean : homeBean.getList()) {
                    String cardText = "gameid:" + cardBean.getGameId() + "--name:" + cardBean.getName() + "--rank:" + cardBean.getRank();
                }
                String pageText = "*********************--" + pager;
                // On later pages after a refresh in MainRecommendFragment, filterRecommendList
                // hands the cards to HomeBackupReplaceManager; otherwise they pass through
                // unchanged.
                List<HomeGameCardBean> recommendCards = filterRecommendList(homeBean.getList(), pager);
                for (HomeGameCardBean cardBean : recommendCards) {
                    String recommendText = "gameid:" + cardBean.getGameId() + "--name:" + cardBean.getName() + "--rank:" + cardBean.getRank();
                }
                //添加list
                List<HomeGameCardBean> list1 = ListCopier.copyGames(recommendCards);
                list.add(new HomeFindVerListBeanWrap(list1));
            } else if (homeBean.getStyle() == STYLE_HORIZON_COMMON) {
                // With wxCommand 1, only MainQQFragment shows this section and other fragments add
                // nothing for it. displayCount empty cards render at once; a non-empty result from
                // the request is shuffled and put into the same wrapper object. 300ms later that
                // wrapper's current index is looked up and only that row is rebound. A wrapper no
                // longer in the adapter gives -1 and nothing is notified.
                if (homeBean.getWxCommand() == 1) {
                    if (this instanceof MainQQFragment) {
                        //添加标题
                        list.add(titleBean);

                        //生成空数据
                        int displayCount = homeBean.getDisplayCount();
                        List<HomeGameCardBean> placeholders = new ArrayList<>();
                        for (int k = 0; k < displayCount; k++) {
                            HomeGameCardBean placeholder = new HomeGameCardBean();
                            placeholder.setName("");
                            placeholder.setCorner(PLACEHOLDER_CORNER_URL);
                            placeholders.add(placeholder);
                        }

                        //添加list
                        int length = list.size();
                        final MainHomeHorizonCommonBeanWrap mainHomeHorizonCommonBeanWrap = new MainHomeHorizonCommonBeanWrap(placeholders);
                        list.add(mainHomeHorizonCommonBeanWrap);
                        // A null or empty result leaves the empty cards in place.
                        WxGameManager.getInstance().getDefaultRecommendGameList(1, homeBean.getDisplayCount(), new ResultCallback<List<HomeGameCardBean>>() {
                            @Override
                            public void onResult(List<HomeGameCardBean> gameBeans, int backCode) {
                                if (gameBeans != null && gameBeans.size() > 0) {
                                    Collections.shuffle(gameBeans);
                                    mainHomeHorizonCommonBeanWrap.setList(gameBeans);
                                    recyclerView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            int index = mAdapter.getItems().indexOf(mainHomeHorizonCommonBeanWrap);
                                            if (index >= 0) {
                                                mAdapter.notifyItemChanged(index);
                                            }
                                        }
                                    }, 300);
                                }
                            }
                        });
                    }
                } else {
                    //添加标题
                    list.add(titleBean);
                    //添加list
                    list.add(new MainHomeHorizonCommonBeanWrap(ListCopier.copyGames(homeBean.getList())));
                }
            } else if (homeBean.getStyle() == STYLE_COMMON_VERTICAL) {
                //添加标题
                list.add(titleBean);
                // Cards are added as single rows rather than one wrapper, each tagged with style
                // 24 so the class linker picks MainHomeVerCommonDelegate.
                List<HomeGameCardBean> list1 = ListCopier.copyGames(homeBean.getList());
                for (HomeGameCardBean cardBean : list1) {
                    cardBean.setMainHomeStyle(homeBean.getStyle());
                }
                //添加list
                list.addAll(list1);
            } else if (homeBean.getStyle() == STYLE_RECENT_PLAY) {//最近在玩
                //添加标题
                String typeName = titleBean.getTitle();
                // Titles longer than four characters are cut to four, e.g. "ABCDEF" becomes
                // "ABCD", and the title goes in as a plain String row.
                if (typeName.length() > 4) {
                    typeName = typeName.substring(0, 4);
                }
                list.add(typeName);
                //添加list
                if (homeBean.getRecentList() != null && homeBean.getRecentList().size() > 0) {
                    // LinkedHashMap keeps the server's group order; a group is dropped when
                    // filterGames leaves it empty, and the wrapper is added only if at least one
                    // group remains.
                    Map<String, List<HomeGameCardBean>> map = new LinkedHashMap<>();

                    for (Map.Entry<String, List<HomeGameCardBean>> entry : homeBean.getRecentList().entrySet()) {
                        GameCacheManager.getInstance().filterGames(entry.getValue());
                        if (entry.getValue().size() <= 0) {
                            continue;
                        }
                        map.put(entry.getKey(), entry.getValue());
                    }

                    if (map.size() > 0) {
                        list.add(new MainHomeRecentBeanWrap(typeName, map));
                    }
                }
            } else if (homeBean.getStyle() == STYLE_TODAY_FEATURED) {//今日推荐
                //添加标题
                String typeName = titleBean.getTitle();
                if (typeName.length() > 4) {
                    typeName = typeName.substring(0, 4);
                }
                list.add(typeName);
                //添加list
                if (homeBean.getList() != null && homeBean.getList().size() > 0) {
                    // styleType 1 adds the video bean and 2 the big image. For 3, the logo count
                    // decides: more than 3 gives the more-image bean, 1 to 3 the three-image bean,
                    // and none skips the card. Example: 5 logos give a MainHomeTodayMoreImageBean.
                    // Other styleType values add nothing.
                    for (HomeGameCardBean cardBean : homeBean.getList()) {
                        if (cardBean.getStyleType() == 1) {
                            list.add(cardBean.getMainHomeTodayVideoBean());
                        } else if (cardBean.getStyleType() == 2) {
                            list.add(cardBean.getMainHomeTodayBigImageBean());
                        } else if (cardBean.getStyleType() == 3) {
                            if (cardBean.getLlLogob() == null || cardBean.getLlLogob().size() <= 0) {
                                continue;
                            }
                            if (cardBean.getLlLogob().size() > 3) {
                                list.add(cardBean.getMainHomeTodayMoreImageBean());
                            } else {
                                list.add(cardBean.getMainHomeTodayThreeImageBean());
                            }
                        }
                    }
                }
            } else if (homeBean.getStyle() == STYLE_CLOUD_HORIZON) {
                //添加标题
                list.add(titleBean);
                //添加list
                list.add(new MainCloudHorizonBeanWrap(ListCopier.copyGames(homeBean.getList())));
            } else if (homeBean.getStyle() == STYLE_CLOUD_BOTTOM) {
                //添加标题
                list.add(titleBean);
                // An odd count drops the last card so the two-row grid has no gap, e.g. 7 becomes
                // 6; this changes the section's own list.
                List<HomeGameCardBean> list1 = homeBean.getList();
                if (list1.size() > 0 && list1.size() % 2 != 0) {
                    list1.remove(list1.size() - 1);
                }
                //添加list
                list.add(new MainCloudBottomBeanWrap(ListCopier.copyGames(list1)));
            } else if (homeBean.getStyle() == STYLE_CATEGORY_LIST) {//分类列表
                // There is no section title here; each group that still has games after
                // filterGames gets its key as a String title row, followed by cards chosen by the
                // same styleType rules as today-featured.
                if (homeBean.getRecentList() != null && homeBean.getRecentList().size() > 0) {
                    for (Map.Entry<String, List<HomeGameCardBean>> entry : homeBean.getRecentList().entrySet()) {
                        GameCacheManager.getInstance().filterGames(entry.getValue());
                        if (entry.getValue().size() <= 0) {
                            continue;
                        }
                        //添加标题
                        list.add(entry.getKey());
                        for (HomeGameCardBean cardBean : entry.getValue()) {
                            if (cardBean.getStyleType() == 1) {
                                list.add(cardBean.getMainHomeTodayVideoBean());
                            } else if (cardBean.getStyleType() == 2) {
                                list.add(cardBean.getMainHomeTodayBigImageBean());
                            } else if (cardBean.getStyleType() == 3) {
                                if (cardBean.getLlLogob() == null || cardBean.getLlLogob().size() <= 0) {
                                    continue;
                                }
                                if (cardBean.getLlLogob().size() > 3) {
                                    list.add(cardBean.getMainHomeTodayMoreImageBean());
                                } else {
                                    list.add(cardBean.getMainHomeTodayThreeImageBean());
                                }
                            }
                        }
                    }
                }
            } else if (homeBean.getStyle() == STYLE_GOLD_AREA) {
                // Added without a title row; the decoration gives it 23dp above and 7dp below.
                list.add(new MainLemuroidGoldWrapBean(homeBean.getGoldAreaList()));
            } else if (homeBean.getStyle() == STYLE_LEMUROID_VERTICAL) {//分平台列表
                //添加标题
                list.add(titleBean);
                // Cards are tagged with style 31 before the section's list is replaced by
                // ListCopier's result, and the rows added are those now stored on homeBean. The
                // linker maps them to MainHomeLemuroidVerDelegate and the decoration gives them
                // 23dp on top.
                List<HomeGameCardBean> list1 = homeBean.getList();
                for (HomeGameCardBean cardBean : list1) {
                    cardBean.setMainHomeStyle(homeBean.getStyle());
                }
                homeBean.setList(ListCopier.copyGames(homeBean.getList()));
                //添加list
                list.addAll(homeBean.getList());
            } else if (homeBean.getStyle() == STYLE_FOUR_GRID) {
                //添加标题
                list.add(titleBean);
                //添加list
                list.add(new MainFourGridListWrap(ListCopier.copyGames(homeBean.getList())));
            } else if (homeBean.getStyle() == STYLE_TODAY_NEW) {
                // Sections with no cards are skipped entirely. A video card also attaches the
                // scroll listener so that idle scrolling can start its playback.
                if (homeBean.getList() == null || homeBean.getList().size() == 0) {
                    continue;
                }
                //添加list
                List<HomeGameCardBean> list1 = homeBean.getList();
                for (HomeGameCardBean cardBean : list1) {
                    if (cardBean.getStyleType() == 1) {
                        attachScrollListener();
                        list.add(cardBean.getMainHomeTodayVideoBean());
                    } else if (cardBean.getStyleType() == 2) {
                        list.add(cardBean.getMainHomeTodayBigImageBean());
                    } else if (cardBean.getStyleType() == 3) {
                        if (cardBean.getLlLogob() == null || cardBean.getLlLogob().size() <= 0) {
                            continue;
                        }
                        if (cardBean.getLlLogob().size() > 3) {
                            list.add(cardBean.getMainHomeTodayMoreImageBean());
                        } else {
                            list.add(cardBean.getMainHomeTodayThreeImageBean());
                        }
                    }
                }
            } else if (homeBean.getStyle() == STYLE_SMALL_BANNER) {//小banner
                //添加list
                list.add(new MainHomeSmallBannerWrap(homeBean.getBanner_list()));
            } else if (homeBean.getStyle() == STYLE_IMAGE_WITH_GRID) {
                // An empty section adds no title. The first card's styleType decides the whole
                // row: 1 gives the video-with-grid wrapper and wires the scroll listener, and
                // anything else gives the big-image grid.
                List<HomeGameCardBean> list1 = homeBean.getList();
                if (list1 == null || list1.size() <= 0) {
                    continue;
                }
                //添加标题
                list.add(titleBean);
                if (list1.get(0).getStyleType() == 1) {
                    attachScrollListener();
                    list.add(new MainHomeVideoWithGridWrap(list1));
                } else {
                    //添加list
                    list.add(new MainHomeBigImageWithGridWrap(list1));
                }
            } else if (homeBean.getStyle() == STYLE_BG_BOTTOM) {
                // Uses the same empty-card then async-fill pattern as the horizontal common
                // section. In the non-wxCommand case the section's list is filtered by
                // GameCacheManager and wrapped without copying.
                if (homeBean.getWxCommand() == 1) {
                    if (this instanceof MainQQFragment) {
                        //添加标题
                        list.add(titleBean);

                        //生成空数据
                        int displayCount = homeBean.getDisplayCount();
                        List<HomeGameCardBean> placeholders = new ArrayList<>();
                        for (int k = 0; k < displayCount; k++) {
                            HomeGameCardBean placeholder = new HomeGameCardBean();
                            placeholder.setName("");
                            placeholder.setCorner(PLACEHOLDER_CORNER_URL);
                            placeholders.add(placeholder);
                        }

                        //添加list
                        int length = list.size();
                        final MainHomeBgBottomBeanWrap mainHomeBgBottomBeanWrap = new MainHomeBgBottomBeanWrap(placeholders);
                        list.add(mainHomeBgBottomBeanWrap);
                        WxGameManager.getInstance().getDefaultRecommendGameList(1, homeBean.getDisplayCount(), new ResultCallback<List<HomeGameCardBean>>() {
                            @Override
                            public void onResult(List<HomeGameCardBean> gameBeans, int backCode) {
                                if (gameBeans != null && gameBeans.size() > 0) {
                                    Collections.shuffle(gameBeans);
                                    mainHomeBgBottomBeanWrap.setList(gameBeans);
                                    recyclerView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            int index = mAdapter.getItems().indexOf(mainHomeBgBottomBeanWrap);
                                            if (index >= 0) {
                                                mAdapter.notifyItemChanged(index);
                                            }
                                        }
                                    }, 300);
                                }
                            }
                        });
                    }
                } else {
                    //添加标题
                    list.add(titleBean);
                    GameCacheManager.getInstance().filterGames(homeBean.getList());
                    //添加list
                    list.add(new MainHomeBgBottomBeanWrap(homeBean.getList()));
                }
            } else if (homeBean.getStyle() == STYLE_TODAY_RECOMMEND) {
                // RecommendReplaceManager chooses the cards from this fragment, the section's list
                // and the page number; no title row is added.
                list.add(new HomeTodayRecommendBeanWrapper(RecommendReplaceManager.getInstance().getRecommendList(this, homeBean.getList(), pager)));
            } else if (homeBean.getStyle() == STYLE_HORIZON_LIST) {
                //添加标题
                list.add(titleBean);
                //添加list
                List<HomeGameCardBean> cards = ListCopier.copyGames(filterRecommendList(homeBean.getList(), pager));
                list.add(new HomeFindHorListBeanWrap(cards));
            } else if (homeBean.getStyle() == STYLE_GRID_BOTTOM) {
                //添加标题
                list.add(titleBean);
                // Same odd-count trim as the cloud bottom grid, e.g. 5 cards become 4.
                List<HomeGameCardBean> list1 = homeBean.getList();
                if (list1.size() > 0 && list1.size() % 2 != 0) {
                    list1.remove(list1.size() - 1);
                }
                //添加list
                list.add(new HomeFindGridBottomBeanWrap(ListCopier.copyGames(list1)));
            } else if (homeBean.getStyle() == STYLE_GAME_MENU) {//游戏单
                // Only MainRecommendFragment shows game menus. The title's style is changed to -3
                // so onTitleClick opens TabsSecondSubActivity.
                if (this instanceof MainRecommendFragment) {
                    titleBean.setStyle(-3);
                    //添加标题
                    list.add(titleBean);
                    //添加list
                    list.add(new HomeGameMenuListBeanWrap(ListCopier.copyCollections(homeBean.getCollectionList())));
                }
            } else if (homeBean.getStyle() != STYLE_TITLE_LIST) {
                if (homeBean.getStyle() == STYLE_RANK) {
                    //添加list
                    list.add(new MainHomeRankWrapBean(homeBean.getRankingList()));
                } else if (homeBean.getStyle() == STYLE_BANNER_SCROLL) {
                    //添加list
                    list.add(new MainHomeBannerBeanWrap(homeBean.getBanner_list(), false));
                }
            }

        }


        return list;
    }

    /**
     * Replacement applies only when all three hold: the fragment is MainRecommendFragment, a
     * pull-to-refresh has happened, and pager is not 1. Example: before any refresh page 2 is
     * unchanged; after one, page 2 is replaced, but page 1 never is.
     */
    private List<HomeGameCardBean> filterRecommendList(List<HomeGameCardBean> data, int pager) {
        if ((this instanceof MainRecommendFragment) && replaceEnabled && pager != 1) {
            return HomeBackupReplaceManager.getInstance().replaceCards(data);
        }
        return data;
    }

    /**
     * Inner class because it reads listGroup and writes previousItem. Offsets follow the bound
     * row's class, looked up by adapter position in listGroup's data. FootBean and any class not
     * listed get no offset.
     */
    protected class MainHomeCommonItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);


            int position = parent.getChildAdapterPosition(view);
            // NO_POSITION occurs while a view is being removed, and it cannot be used as a list
            // index.
            if (position == RecyclerView.NO_POSITION) return;
            Object bean = listGroup.getData().get(position);
            if (position > 0) {
                previousItem = listGroup.getData().get(position - 1);
            } else {
                previousItem = null;
            }
            if (!(bean instanceof FootBean)) {

                if (bean instanceof FindGameTitleBean) {//标题
                    outRect.top = DensityUtils.dp2px(5f);
                } else if (bean instanceof MainHomeDiscountActiveWrap) {//限时活动
                    outRect.top = DensityUtils.dp2px(10f);
                } else if (bean instanceof HomeFindVerListBeanWrap) {
                    outRect.top = DensityUtils.dp2px(10f);
                } else if (bean instanceof MainHomeHorizonCommonBeanWrap) {
                    outRect.top = DensityUtils.dp2px(10f);
                } else if (bean instanceof MainHomeBannerBeanWrap) {//banner
                    outRect.top = DensityUtils.dp2px(16f);
                } else if (bean instanceof MainCloudHorizonBeanWrap) {
                    outRect.top = DensityUtils.dp2px(10f);
                } else if (bean instanceof MainHomeSmallBannerWrap) {//小banner
                    outRect.top = DensityUtils.dp2px(20f);
                } else if (bean instanceof MainLemuroidGoldWrapBean) {//金币区
                    outRect.top = DensityUtils.dp2px(23f);
                    outRect.bottom = DensityUtils.dp2px(7f);
                } else if (bean instanceof MainLemuroidVerticalListWrap) {
                    // Only side insets of 19dp are applied, with no top gap.
                    outRect.left = DensityUtils.dp2px(19f);
                    outRect.right = DensityUtils.dp2px(19f);
                } else if (bean instanceof MainHomeTodayVideoBean ||
                        bean instanceof MainHomeTodayBigImageBean || bean instanceof MainHomeTodayThreeImageBean ||
                        bean instanceof MainHomeTodayMoreImageBean) {//今日推荐
                    // Consecutive today cards sit 10dp apart, and the first one after any other
                    // row, or at row 0, gets 23dp. Example: a title string followed by a video
                    // gives 23dp, and a video followed by a big image gives 10dp.
                    if (previousItem != null) {
                        if (previousItem instanceof MainHomeTodayVideoBean || previousItem instanceof MainHomeTodayBigImageBean ||
                                previousItem instanceof MainHomeTodayThreeImageBean || previousItem instanceof MainHomeTodayMoreImageBean) {
                            outRect.top = DensityUtils.dp2px(10f);
                        } else {
                            outRect.top = DensityUtils.dp2px(23f);
                        }
                    } else {
                        outRect.top = DensityUtils.dp2px(23f);
                    }
                } else if (bean instanceof MainHomeBigImageWithGridWrap || bean instanceof MainHomeVideoWithGridWrap) {
                    outRect.top = DensityUtils.dp2px(13f);
                } else if (bean instanceof HomeGameCardBean) {
                    // Only Lemuroid-style cards get a top gap; common vertical cards fall through
                    // with none.
                    if (((HomeGameCardBean) bean).getMainHomeStyle() == STYLE_LEMUROID_VERTICAL) {
                        outRect.top = DensityUtils.dp2px(23f);
                    }

                } else if (bean instanceof HomeTodayRecommendBeanWrapper) {
                    outRect.top = DensityUtils.dp2px(13f);
                } else if (bean instanceof MainFourGridListWrap) {//四列表格列表
                    outRect.top = DensityUtils.dp2px(13f);
                    outRect.left = DensityUtils.dp2px(16f);
                    outRect.right = DensityUtils.dp2px(16f);
                } else if (bean instanceof MainHomeRankWrapBean) {
                    outRect.top = DensityUtils.dp2px(23f);
                } else if (bean instanceof HomeTabListBeanWrap) {
                    outRect.top = DensityUtils.dp2px(9f);
                }
            }
        }

    }

}
