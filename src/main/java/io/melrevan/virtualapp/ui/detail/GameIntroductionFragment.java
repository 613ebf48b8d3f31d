/*
 * Shows the introduction tab of a game detail screen as a two-column grid. The first row is the
 * game header and is followed by recommended game cards, loaded page by page, with ad entries
 * placed at configured positions. Game detail and welfare data come from the activity's shared
 * view model, and notices come from a separate request. Whichever of these arrives later is merged
 * into the header bean, and the header row is then rebound. EventBus handlers, registered in
 * initView and removed in onDestroy, claim coupons and gifts through login, install and receipt
 * checks, and keep their received state in step with events posted elsewhere.
 */
package io.melrevan.virtualapp.ui.detail;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.reflect.TypeToken;
import com.io.virtual.models.InstalledTask;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;

import app.install.loader.AppInfoCache;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameDetailGridListDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameIntroductTopDelegate;
import io.melrevan.virtualapp.bean.CouponInfoBean;
import io.melrevan.virtualapp.bean.FootBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDetailDynamicBean;
import io.melrevan.virtualapp.bean.GameDetailNoticeBean;
import io.melrevan.virtualapp.bean.GameDetailVerListBeanWrap;
import io.melrevan.virtualapp.bean.GiftInfoBean;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.bean.event.CouponReceiveIdEvent;
import io.melrevan.virtualapp.bean.event.GameDetailJumpBenefitEvent;
import io.melrevan.virtualapp.bean.event.GameDetailShowGiftDialogEvent;
import io.melrevan.virtualapp.bean.event.GiftReceiveIdEvent;
import io.melrevan.virtualapp.bean.event.PreNativeAdInfo;
import io.melrevan.virtualapp.dialog.GameGiftDetailDialog;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.AppConfigManager2;
import io.melrevan.virtualapp.manager.CouponGiftManager;
import io.melrevan.virtualapp.manager.GameCacheManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.cloud.CloudGameVipActivity;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.view.SmartListGroup;
import io.melrevan.virtualapp.view.StrokeTextView;
import io.melrevan.virtualapp.view.ListDataSource;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;

/**
 * 游戏详情-简介页：
 * - 顶部游戏信息由 {@link GameIntroductTopDelegate} 展示
 * - 相似推荐由 {@link SmartListGroup} 分页加载，并按配置插入列表广告
 * - 游戏详情、福利变更通过 {@link GameDetailActivityViewModel} 同步
 */
public class GameIntroductionFragment extends BaseLogicFragment {

    /**
     * Assigned by GameIntroductionFragment_ViewBinding from the fragment's layout.
     */
    @BindView(R.id.rv_game_recommend)
    RecyclerView rvGameRecommend;

    /**
     * One adapter holds the header, the game cards and the inserted ads; createAdapter hands this
     * same instance to SmartListGroup.
     */
    private GeneralTypeAdapter adapter;
    private SmartListGroup<Object> listGroup;
    /**
     * Item count taken right after the header is added; loaded pages subtract it to count only
     * cards.
     */
    private int headerCount;
    /**
     * Pixel gap used by applyGridSpacing; stays 0 until computeSpacing runs.
     */
    private int itemSpacing = 0;
    /**
     * Null until the view model delivers it; requestPage and every benefit handler dereference it.
     */
    private GameDetailBean gameDetail;
    /**
     * Kept so welfare that arrives before the game detail can be merged into it later.
     */
    private GameDetailDynamicBean dynamicDetail;
    /**
     * Kept so notices that arrive before the game detail can be merged into it later.
     */
    private ArrayList<GameDetailNoticeBean> gameNotices;
    private GameIntroductTopDelegate topDelegate;

    /**
     * First page number handed to SmartListGroup.
     */
    private int startPage = 1;
    /**
     * Number of ads inserted across all loaded pages, so card positions can exclude them.
     */
    protected int adCount = 0;

    /**
     * The tab position is read from config key "info", and the title is fixed to "简介".
     */
    public static GameIntroductionFragment newInstance() {
        GameIntroductionFragment fragment = new GameIntroductionFragment();
        fragment.setTabPosition(AppConfigManager2.getInstance().getGameTabPosition("info"));
        fragment.setTabTitle("简介");
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_introduction_1;
    }

    @Override
    protected void initView() {
        // Registration comes before anything that can post events, and onDestroy undoes it.
        EventBus.getDefault().register(this);
        setupRecycler();
        observeViewModel();
    }

    private void observeViewModel() {
        // Scoped to the host activity, so this fragment sees the same LiveData the activity and
        // its other tabs use. Observing with the view lifecycle detaches these observers when the
        // view is destroyed.
        GameDetailActivityViewModel vm = ViewModelProviders.of(getActivity()).get(GameDetailActivityViewModel.class);
        vm.getGameDetail().observe(getViewLifecycleOwner(), this::onGameDetailLoaded);
        vm.getDynamicDetail().observe(getViewLifecycleOwner(), this::onDynamicLoaded);
        // Notices are requested once, apart from the view model.
        loadGameNotices();
    }

    /**
     * Leaves room for four items, each five 14sp characters wide, plus 32dp in total. The rest of
     * the screen width is split into three gaps.
     */
    private void computeSpacing() {
        StrokeTextView tipTv = new StrokeTextView(getContext());
        tipTv.setTextSize(14);
        tipTv.setGravity(Gravity.CENTER);
        // Without a paint, a fixed 30dp gap is used.
        if (tipTv.getPaint() != null) {
            // The cast truncates the measured width before multiplying. Example: 70px per label
            // and 32dp = 96px give 376; with a screen width of 1080, spacing is (1080 - 376) / 3 = 234.
            int width = (int) tipTv.getPaint().measureText("我我我我我") * 4 + DensityUtils.dp2px(32);
            itemSpacing = (ScreenUtils.getScreenWidth() - width) / 3;
        } else {
            itemSpacing = DensityUtils.dp2px(30);
        }
    }

    private void setupRecycler() {
        // The grid has two spans: header and footer items take both, and cards and ads take one
        // each.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = adapter.getItems().get(position);
                if (item instanceof GameDetailBean || item instanceof FootBean) {
                    return 2;
                }
                return 1;
            }
        });
        rvGameRecommend.setLayoutManager(gridLayoutManager);
        rvGameRecommend.setItemViewCacheSize(10);
        adapter = new GeneralTypeAdapter();
        topDelegate = new GameIntroductTopDelegate(activity);
        adapter.register(GameDetailBean.class, topDelegate);
        adapter.register(HomeGameBean.class, new GameDetailGridListDelegate(this::onGameCardClick));
        // Paging is load-more only, with pull-to-refresh off, and it is tied to the fragment
        // lifecycle.
        listGroup = new SmartListGroup<Object>()
                .bindRecyclerView(rvGameRecommend, startPage)
                .setRefreshEnabled(false)
                .enableLoadMore()
                .bindLifecycle(this)
                .setDataSource(new ListDataSource<Object>() {
                    @Override
                    public GeneralTypeAdapter createAdapter(List<?> listData) {
                        return adapter;
                    }

                    @Override
                    public Observable<List<?>> loadPage(int page) {
                        // Each load-more subscription issues one request and emits at most one
                        // list.
                        return Observable.create(emitter -> requestPage(page, emitter));
                    }

                    // Reads gameDetail, so it only works once onGameDetailLoaded has stored the
                    // header. It asks for 20 rows per page and adds uid only for a logged-in user.
                    private void requestPage(int pageParam, ObservableEmitter<List<?>> emitter) throws Exception {
                        Map<String, Object> params = new HashMap<>();
                        params.put("game_id", gameDetail.getId());
                        params.put("class_id", gameDetail.getLlClassId());
                        params.put("second_id", gameDetail.getSecondId());
                        params.put("page", pageParam);
                        params.put("list_rows", "20");
                        if (UserManager.getInstance().isLogin()) {
                            params.put("uid", UserManager.getInstance().getUser().getCalromexUid());
                        }
                        Type type = new TypeToken<ArrayList<HomeGameBean>>() {
                        }.getType();
                        OkhttpRequestUtil.getRequest(activity, ServiceInterface.getDetailGameCommentList, params, new JsonResponseCallback<List<HomeGameBean>>(activity, type) {
                            @Override
                            public void onError(int code, String errorMsg) {
                                // Sets the adapter's load-more state to 2 and completes without
                                // emitting, so nothing is appended for this page.
                                adapter.setLoadMoreState(2);
                                emitter.onComplete();
                            }

                            @Override
                            public void onNoData(int code, String errorMsg) {
                                // Emits an empty list before completing, so the group receives a
                                // page with no items.
                                emitter.onNext(new ArrayList<>());
                                emitter.onComplete();
                            }

                            @Override
                            public void onSuccess(List<HomeGameBean> responseBean, int id) {
                                GameCacheManager.getInstance().cacheGames(responseBean);
                                List<Object> list = new ArrayList<>();
                                list.addAll(responseBean);
                                // Counts game cards already shown. Example: 1 header, 20 cards and
                                // 1 ad give 22 items, so startIndex is 20, and 20 new cards make
                                // endIndex 40.
                                int startIndex = adapter.getItemCount() - headerCount - adCount;
                                int endIndex = list.size() + startIndex;
                                PreNativeAdInfo preNativeAdInfo = (PreNativeAdInfo) AppConfigManager2.getInstance().getAdConfig(1044);
                                if (preNativeAdInfo != null) {
                                    // Ads are inserted only when MODULE_DIR_PATH does not exist
                                    // and "sw_user_open_name" is unset or false.
                                    if (!FileUtils.isFileExists(AppConstants.MODULE_DIR_PATH) && !PreferenceHelper.getInstance().getBoolean("sw_user_open_name", false)) {
                                        int[] position = preNativeAdInfo.getPosition();
                                        int addIndex = 0;
                                        // Ad positions count cards only, and each one inside
                                        // [startIndex, endIndex) becomes an ad in this page.
                                        // addIndex shifts later inserts past ads already added.
                                        // Example: startIndex 20 and positions {22, 25} put ads at
                                        // list index 2 and then 5 + 1 = 6.
                                        for (int index = 0; index < position.length; index++) {
                                            if (position[index] < endIndex && position[index] >= startIndex) {
                                                // Cloned so each inserted ad carries its own map key
                                                // and position.
                                                PreNativeAdInfo adInfo = preNativeAdInfo.clone();
                                                adInfo.setMapKey(gameDetail.getId() + "");
                                                adInfo.setIndex(position[index]);
                                                int i = position[index] - startIndex;
                                                list.add(i + addIndex, adInfo);
                                                // Counted so the next page's startIndex leaves these
                                                // ads out.
                                                adCount++;
                                                addIndex++;
                                            }
                                        }
                                    }
                                }
                                emitter.onNext(list);
                                emitter.onComplete();
                            }
                        });
                    }
                });
        rvGameRecommend.setAdapter(adapter);
    }

    /**
     * Merges any welfare and notices that arrived first, then appends the header and records the
     * item count as headerCount.
     */
    private void onGameDetailLoaded(GameDetailBean bean) {
        gameDetail = bean;
        if (dynamicDetail != null) {
            gameDetail.setWelfare(dynamicDetail.getWelfare());
        }
        // Fetched notices are used only when the bean carries none of its own.
        if (gameNotices != null && gameDetail.getGameDetailNoticeBeans() == null) {
            gameDetail.setGameDetailNoticeBeans(gameNotices);
        }
        adapter.addItems(Collections.singletonList(gameDetail));
        headerCount = adapter.getItemCount();
    }

    private void onDynamicLoaded(GameDetailDynamicBean bean) {
        dynamicDetail = bean;
        // If the header has not arrived yet, onGameDetailLoaded applies the stored welfare later;
        // a bean with null welfare changes nothing.
        if (gameDetail == null || bean.getWelfare() == null) {
            return;
        }
        gameDetail.setWelfare(dynamicDetail.getWelfare());
        List<?> data = adapter.getItems();
        // Rebinds only the first header row so it shows the new welfare.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) instanceof GameDetailBean) {
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private void onGameCardClick(HomeGameBean bean, int pos) {
        GameDetailActivity.startActivity(activity, bean.getId());
    }

    /**
     * The game id comes from GameDetailActivity's intent, and is 0 under any other host. Errors
     * and empty results are ignored, which leaves gameNotices null.
     */
    private void loadGameNotices() {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", getActivity() instanceof GameDetailActivity ? ((GameDetailActivity) getActivity()).getGameIdFromIntent() : 0);
        Type type = new TypeToken<ArrayList<GameDetailNoticeBean>>() {
        }.getType();
        OkhttpRequestUtil.getRequest(activity, ServiceInterface.getGameDetailNotice, params, new JsonResponseCallback<ArrayList<GameDetailNoticeBean>>(activity, type) {
            @Override
            public void onError(int code, String errorMsg) {

            }

            @Override
            public void onNoData(int code, String errorMsg) {

            }

            @Override
            public void onSuccess(ArrayList<GameDetailNoticeBean> responseBean, int id) {
                gameNotices = responseBean;
                // If the header is not there yet, onGameDetailLoaded picks up gameNotices itself.
                if (gameDetail != null && gameDetail.getGameDetailNoticeBeans() == null) {
                    gameDetail.setGameDetailNoticeBeans(gameNotices);
                    List<?> data = adapter.getItems();
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i) instanceof GameDetailBean) {
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Tops up the wrap item at index page - 1 so that its cards plus ads come to an even count. It
     * moves beans from the front of beans, removing them there. Example: 5 cards and 2 ads make 7,
     * so extra is 1 and one bean moves.
     */
    private void fillRowWithGames(int page, List<HomeGameBean> beans) {
        // Returns when the item at page - 1 is not a GameDetailVerListBeanWrap, null included.
        if (adapter.getItems().get(page - 1) == null || !(adapter.getItems().get(page - 1) instanceof GameDetailVerListBeanWrap)) {
            return;
        }
        GameDetailVerListBeanWrap wrap = (GameDetailVerListBeanWrap) adapter.getItems().get(page - 1);
        int adSize = wrap.getListAd().size();
        int extra = (wrap.getHomeGameCardBeans().size() + adSize) % 2;
        if (extra != 0) {
            int need = 2 - extra;
            List<HomeGameBean> list = new ArrayList<>();
            Iterator<HomeGameBean> iterator = beans.iterator();
            while (iterator.hasNext()) {
                HomeGameBean next = iterator.next();
                list.add(next);
                iterator.remove();
                if (list.size() == need) {
                    break;
                }
            }
            wrap.getHomeGameCardBeans().addAll(list);
            adapter.notifyItemChanged(page - 1);
        }
    }

    /**
     * Spreads itemSpacing across columns so that every cell gives up the same width. Example: 2
     * spans and 234px give column 0 left 0 and right 117, and column 1 left 117 and right 0. Rows
     * after the first get a 16dp top margin.
     */
    private void applyGridSpacing(Rect outRect, int position, int column, int spanCount) {
        outRect.left = column * itemSpacing / spanCount;
        outRect.right = itemSpacing * (spanCount - 1 - column) / spanCount;
        if (position >= spanCount) {
            outRect.top = DensityUtils.dp2px(16);
        }
    }

    /** 优惠券领取。 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void couponReceive(CouponInfoBean couponInfoBean) {
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(activity);
            return;
        }
        // The cached entry matters only for black-start games in the install check below.
        InstalledAppInfo installedAppInfo = AppInfoCache.getInstance().getCachedInstalledAppInfo(gameDetail.getApk_name());
        // Counts as installed when a non-black-start game's package is installed, a
        // black-start game is in AppInfoCache, or the game type is 3. && binds tighter than ||.
        final boolean installed = !gameDetail.isBlackStart() && AppUtils.isAppInstalled(gameDetail.getApk_name())
                || gameDetail.isBlackStart() && installedAppInfo != null
                || gameDetail.getGameType() == 3;
        if (couponInfoBean.isReceive()) {
            DialogHelper.showCouponReceiveDialog(activity, couponInfoBean, installed, gameDetail.getSizeTxt(), (o, i2) -> onCouponRefreshResult(o, i2));
            return;
        }
        CouponGiftManager.getInstance().receiveCoupon(activity, couponInfoBean, (o, i2) -> onCouponReceived(couponInfoBean, installed, o, i2));
    }

    private void onCouponReceived(CouponInfoBean couponInfoBean, boolean installed, Object data, int code) {
        // Row 0 is the header, which shows the coupon. The event goes out with source 291, and
        // couponReceiveEvent acts only on 292, so this fragment skips its own post.
        if (code == 200) {
            adapter.notifyItemChanged(0);
            EventBus.getDefault().post(new CouponReceiveIdEvent(couponInfoBean.getId(), 291));
            DialogHelper.showCouponReceiveDialog(activity, couponInfoBean, installed, gameDetail.getSizeTxt(), (o, i) -> onCouponRedeemResult(o, i));
        }
    }

    /**
     * The cast requires the host activity to be GameDetailActivity.
     */
    private void onCouponRedeemResult(Object obj, int resultCode) {
        if (resultCode == 200) {
            ((GameDetailActivity) activity).refreshDownloadProgress();
        }
    }

    /**
     * The cast requires the host activity to be GameDetailActivity.
     */
    private void onCouponRefreshResult(Object obj, int resultCode) {
        if (resultCode == 200) {
            ((GameDetailActivity) activity).refreshDownloadProgress();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void couponReceiveEvent(CouponReceiveIdEvent couponReceiveIdEvent) {
        CouponInfoBean couponInfoBean = gameDetail.getWelfare().getVoucher();
        if (couponInfoBean == null) {
            return;
        }
        if (couponReceiveIdEvent.getFrom() == 292
                && couponInfoBean.getId() == couponReceiveIdEvent.getBenefitId()
                && UserManager.getInstance().isLogin()) {
            couponInfoBean.setReceive(1);
            adapter.notifyItemChanged(0);
        }
    }

    /** 礼包领取。 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void giftReceive(GiftInfoBean giftInfoBean) {
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(activity);
            return;
        }
        // Member-only gifts stop at the membership prompt unless MODULE_DIR_PATH exists.
        if (giftInfoBean.isSvGift() && !FileUtils.isFileExists(AppConstants.MODULE_DIR_PATH)) {
            DialogHelper.showTwoButtonDialog(activity, "该礼包仅支持会员领取，您可开通会员领取，开通享受多重福利！", "去看看", "取消", (o, i) -> onVipDialogResult(o, i));
            return;
        }
        final InstalledTask appData = AppInfoCache.getInstance().getApp(gameDetail.getApk_name());
        // Games of type 3, and games with a qq_appid, skip the installation check.
        if (gameDetail.getGameType() != 3 && TextUtils.isEmpty(gameDetail.getQq_appid())) {
            // Non-black-start games are checked by their installed package; black-start ones
            // are checked through AppInfoCache.
            if (!gameDetail.isBlackStart() && !AppUtils.isAppInstalled(gameDetail.getApk_name())) {
                DialogHelper.showGiftReceiveUninstalledDialog(activity, gameDetail.getLlLogo(), gameDetail.getName(), gameDetail.getSizeTxt(), (o, i) -> onApkMissingRefresh(o, i));
                return;
            }
            if (gameDetail.isBlackStart() && appData == null) {
                DialogHelper.showGiftReceiveUninstalledDialog(activity, gameDetail.getLlLogo(), gameDetail.getName(), gameDetail.getSizeTxt(), (o, i) -> onBlackStartRefresh(o, i));
                return;
            }
        }
        if (giftInfoBean.isReceive()) {
            DialogHelper.showGiftReceiveInstalledDialog(activity, giftInfoBean.getGiftCode(), (o, i) -> onGiftCodeRefresh(o, i));
            return;
        }
        CouponGiftManager.getInstance().receiveGift(activity, giftInfoBean, (o, i2) -> onGiftReceived(giftInfoBean, o, i2));
    }

    /**
     * On 200 the gift is marked received locally before the header is rebound. Source 291 keeps
     * giftReceiveEvent from handling this post.
     */
    private void onGiftReceived(GiftInfoBean giftInfoBean, Object data, int code) {
        if (code == 200) {
            giftInfoBean.setReceive(1);
            adapter.notifyItemChanged(0);
            EventBus.getDefault().post(new GiftReceiveIdEvent(giftInfoBean.getId(), 291));
            DialogHelper.showGiftReceiveInstalledDialog(activity, giftInfoBean.getGiftCode(), (o, i) -> onGiftCodeResult(o, i));
        }
    }

    private void onGiftCodeResult(Object obj, int resultCode) {
        if (resultCode == 200) {
            ((GameDetailActivity) activity).refreshDownloadProgress();
        }
    }

    private void onGiftCodeRefresh(Object obj, int resultCode) {
        if (resultCode == 200) {
            ((GameDetailActivity) activity).refreshDownloadProgress();
        }
    }

    private void onApkMissingRefresh(Object obj, int resultCode) {
        if (resultCode == 200) {
            ((GameDetailActivity) activity).refreshDownloadProgress();
        }
    }

    private void onBlackStartRefresh(Object obj, int resultCode) {
        if (resultCode == 200) {
            ((GameDetailActivity) activity).refreshDownloadProgress();
        }
    }

    /**
     * A 200 result opens the membership screen.
     */
    private void onVipDialogResult(Object obj, int resultCode) {
        if (resultCode == 200) {
            ActivityLauncher.start(activity, CloudGameVipActivity.class);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void giftReceiveEvent(GiftReceiveIdEvent giftReceiveIdEvent) {
        GiftInfoBean giftInfoBean = gameDetail.getWelfare().getGift();
        if (giftInfoBean == null) {
            return;
        }
        if (giftReceiveIdEvent.getFrom() == 292
                && giftInfoBean.getId() == giftReceiveIdEvent.getBenefitId()
                && UserManager.getInstance().isLogin()) {
            giftInfoBean.setReceive(1);
            adapter.notifyItemChanged(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jumpBenefit(GameDetailJumpBenefitEvent gameDetailJumpBenefitEvent) {
        // Other host activities ignore this event.
        if (activity instanceof GameDetailActivity) {
            ((GameDetailActivity) activity).scrollToBenefitTab();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showGiftDetailDialog(GameDetailShowGiftDialogEvent giftEvent) {
        GameGiftDetailDialog detailDialog = new GameGiftDetailDialog();
        // The gift is given the game's logo before the dialog shows it.
        giftEvent.getGiftInfoBean().setIcon(gameDetail.getLlLogo());
        detailDialog.setGiftData(gameDetail.getName(), giftEvent.getGiftInfoBean(), (o, i) -> onGiftDialogResult(giftEvent, o, i));
        detailDialog.show(getChildFragmentManager(), GameGiftDetailDialog.class.getSimpleName());
    }

    private void onGiftDialogResult(GameDetailShowGiftDialogEvent giftEvent, Object obj, int resultCode) {
        // Result 199 refreshes download progress. Any other result claims the gift, or starts
        // login when the user is logged out.
        if (resultCode == 199) {
            ((GameDetailActivity) activity).refreshDownloadProgress();
        } else if (UserManager.getInstance().isLogin()) {
            giftReceive(giftEvent.getGiftInfoBean());
        } else {
            UserManager.getInstance().startLogin(activity);
        }
    }
}
