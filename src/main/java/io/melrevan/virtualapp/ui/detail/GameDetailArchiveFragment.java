/*
 * Shows a paged, sortable list of saved-game archives for one game inside GameDetailActivity, and
 * turns taps on its rows into download, restore, like and feedback flows. newInstance stores the
 * game id and a cloud flag as arguments. onCreate reads the flag, and onLazyLoad builds a
 * SmartListGroup whose data source fetches pages from the archive endpoint; page 1 gets a header
 * row in front, or a single empty row when there is no data. Row delegates send action codes to
 * onHeaderAction and onArchiveAction, and most follow-up steps are chains of dialog callbacks that
 * act only on result code 200. The handlers share gameDetail, sortOrder and the adapter.
 */
package io.melrevan.virtualapp.ui.detail;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bz.bzcloudlibrary.entity.BzCloudBean;
import com.google.gson.reflect.TypeToken;
import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;

import app.install.loader.AppInfoCache;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameDetailArchiveDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameDetailArchiveEmptyDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameDetailArchiveHeaderDelegate;
import io.melrevan.virtualapp.bean.DetailCommentEmptyBean;
import io.melrevan.virtualapp.bean.GameArchiveBean;
import io.melrevan.virtualapp.bean.GameDetailArchiveHeaderBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.db.ArchivePraiseModel;
import io.melrevan.virtualapp.dialog.ArchiveDownloadFeedbackDialog;
import io.melrevan.virtualapp.http.ApiCallback;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.ArchiveManager;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.AppConfigManager2;
import io.melrevan.virtualapp.manager.CloudGameQueueManager;
import io.melrevan.virtualapp.manager.GameArchiveManager;
import io.melrevan.virtualapp.manager.GameDatabase;
import io.melrevan.virtualapp.manager.GameLaunchHelper;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.archive.ArchiveDetailActivity;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.SmartListGroup;
import io.melrevan.virtualapp.view.ListDataSource;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;

/**
 * The host activity must be a GameDetailActivity, because initViews and several dialog callbacks
 * cast mActivity to it without checking.
 */
public class GameDetailArchiveFragment extends BaseLogicFragment {

    @BindView(R.id.v_bottom_line)
    View bottomLine;

    /**
     * Sent as list_rows on every page request and also passed to bindRecyclerView, so the server
     * page size and the list group use the same value.
     */
    private int pageSize = 21;
    /**
     * Either 1 or 2, sent as the order parameter; only header actions -4 and -5 change it, and
     * each later page request reads the current value.
     */
    private int sortOrder = 1;
    /**
     * Stays null until initViews reads it from the arguments during the lazy load.
     */
    private String gameId;
    @BindView(R.id.defaultLoading_view)
    DefaultLoadingView mDefaultLoadingView;
    /**
     * Taken from the host activity at the end of initViews; until then onArchiveAction ignores
     * every row action and most flags default to absent.
     */
    private GameDetailBean gameDetail;
    @BindView(R.id.rv_archive)
    RecyclerView rvArchive;


    /**
     * Created inside createAdapter; the row-refresh callbacks below look up a bean's position with
     * getItems().indexOf and rely on this instance existing.
     */
    private GeneralTypeAdapter adapter;
    private SmartListGroup<GameArchiveBean> listGroup;
    private GameDetailArchiveHeaderDelegate headerDelegate;
    private GameDetailArchiveEmptyDelegate emptyDelegate;
    private GameDetailArchiveDelegate archiveDelegate;
    /**
     * Filled in onCreate from the isCloud argument; initView uses it only to hide the bottom
     * divider.
     */
    private boolean cloudArchive;

    /**
     * The tab position is looked up under the key save. The isCloud value stored here is what
     * onCreate reads back into cloudArchive.
     */
    public static GameDetailArchiveFragment newInstance(String gameId,boolean isCloudArchive) {
        GameDetailArchiveFragment fragment = new GameDetailArchiveFragment();
        fragment.setTabPosition(AppConfigManager2.getInstance().getGameTabPosition("save"));
        fragment.setTabTitle("存档");
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        bundle.putBoolean("isCloud",isCloudArchive);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // The divider is hidden only for cloud archives; in every other case the layout default is
        // kept.
        if (cloudArchive){
            bottomLine.setVisibility(View.GONE);
        }
        // Retry from the loading view goes through refreshList, which checks for null because
        // listGroup exists only after onLazyLoad.
        mDefaultLoadingView.setOnDefaultLoadingListener(() -> refreshList());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_detail_archive;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag defaults to false when the arguments lack the isCloud key.
        cloudArchive = getArguments().getBoolean("isCloud", false);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Building the list here rather than in initView defers the first network request until
        // the lazy-load hook fires.
        initViews();
    }

    protected void initViews() {
        // Without arguments nothing is built (no delegates, list group or gameDetail), so
        // refreshList and stopRefresh then do nothing.
        if (getArguments() == null) {
            return;
        }
        gameId = getArguments().getString("gameId");
        headerDelegate = new GameDetailArchiveHeaderDelegate((bean, actionCode) -> {
            onHeaderAction(bean, actionCode);
        });
        archiveDelegate = new GameDetailArchiveDelegate((bean, actionCode) -> {
            onArchiveAction(bean, actionCode);
        });
        emptyDelegate = new GameDetailArchiveEmptyDelegate(new ItemClickListener<DetailCommentEmptyBean>() {
            @Override
            public void onItemClick(DetailCommentEmptyBean detailCommentEmptyBean, int position) {
                // The empty row reports position -1 for its action; only then does it open
                // ArchiveDetailActivity on the top activity, with the same parameters
                // openArchiveDetail sends.
                if (position == -1) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("gameId", String.valueOf(gameId));
                    map.put("isFromGameJump", false);
                    if (gameDetail != null) {
                        map.put("isLemuroid", gameDetail.isLemuroidGame());
                    }
                    ActivityLauncher.startActivityWithParams(ActivityUtils.getTopActivity(), ArchiveDetailActivity.class, map);
                }
            }
        });
        // The empty view shows a 160 x 128 dp icon with a 12 size hint text.
        mDefaultLoadingView.setEmptyView(R.drawable.bz_game_archive_empty_icon, "暂时没有存档数据，快去上传吧～", DensityUtils.dp2px(160.0F), DensityUtils.dp2px(128.0F), 12, 0);
        // The chain binds the list to rvArchive with pageSize, enables paging, ties it to this
        // fragment's lifecycle and ends with refresh(), which starts the page-1 load.
        listGroup = new SmartListGroup<GameArchiveBean>()
                .bindRecyclerView(rvArchive, pageSize)
                .enableLoadMore()
                .setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false))
                .bindLifecycle(this)
                .addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // Adapter position 0 is always the header or empty row on page 1, so it
                        // gets no top gap. Position 1, the first archive, gets 5 dp, and every
                        // later row gets 12 dp; for example, row 3 gets dp2px(12).
                        int position = parent.getChildAdapterPosition(view);
                        if (position == 0) {
                            outRect.top = DensityUtils.dp2px(0.0F);
                        } else if (position == 1) {
                            outRect.top = DensityUtils.dp2px(5.0F);
                        } else {
                            outRect.top = DensityUtils.dp2px(12.0F);
                        }
                    }
                })
                .setDataSource(new ListDataSource<GameArchiveBean>() {

                    @Override
                    public GeneralTypeAdapter createAdapter(List<?> list) {
                        // Rows are dispatched by bean class: header, archive and empty beans each
                        // map to their own delegate.
                        adapter = new GeneralTypeAdapter();
                        adapter.register(GameDetailArchiveHeaderBean.class, headerDelegate);
                        adapter.register(GameArchiveBean.class, archiveDelegate);
                        adapter.register(DetailCommentEmptyBean.class, emptyDelegate);
                        // The adapter's reload hook calls stopRefresh, which refreshes the list
                        // group again from page 1.
                        adapter.setOnReloadListener(() -> {
                            stopRefresh();
                        });
                        return adapter;
                    }


                    @Override
                    public Observable<List<?>> loadPage(final int page) {

                        // Each page is one Observable that wraps a single callback-based GET and
                        // forwards its result as one list.
                        return Observable.create(new ObservableOnSubscribe<List<?>>() {
                            @Override
                            public void subscribe(final ObservableEmitter<List<?>> e) throws Exception {
                                Type type = new TypeToken<ArrayList<GameArchiveBean>>() {
                                }.getType();
                                // For example, page 2 with sortOrder 2 sends game_id, list_rows
                                // 21, page 2 and order 2.
                                Map<String, Object> map = new HashMap<>();
                                map.put("game_id", gameId);
                                map.put("list_rows", pageSize);
                                map.put("page", page);
                                map.put("order", sortOrder);

                                OkhttpRequestUtil.getRequest(mActivity, ServiceInterface.archiveGol, map, new JsonResponseCallback<ArrayList<GameArchiveBean>>(mActivity, type) {
                                    @Override
                                    public void onFailure(int code, String msg) {
                                        // A failed request shows the network error view only for
                                        // page 1; on any page this callback emits nothing and does
                                        // not complete the stream.
                                        if (page == 1) {
                                            mDefaultLoadingView.showNetError();
                                        }
                                    }

                                    @Override
                                    public void onNoData(int code, String msg) {
                                        if (page == 1) {
                                            // 设置空view
                                            mDefaultLoadingView.setVisible(View.GONE);

                                            // An empty first page becomes one list that holds only
                                            // the empty-row bean, and listGroup is marked as
                                            // having no more data so paging stops.
                                            List<Object> list = new ArrayList<>();
                                            DetailCommentEmptyBean emptyBean = new DetailCommentEmptyBean();
                                            list.add(emptyBean);
                                            listGroup.setNoMoreData(true);
                                            e.onNext(list);
                                        } else {
                                            // An empty later page emits an empty list and
                                            // completes, leaving the rows already shown in place.
                                            e.onNext(new ArrayList<>());
                                            e.onComplete();
                                        }
                                    }

                                    @Override
                                    public void onSuccess(ArrayList<GameArchiveBean> response, int id) {
                                        // On page 1 the header bean is placed before the archives,
                                        // which keeps the header at position 0 as the item offsets
                                        // expect; later pages append the response unchanged.
                                        if (page == 1) {
                                            List<Object> list = new ArrayList<>();
                                            GameDetailArchiveHeaderBean headerBean = new GameDetailArchiveHeaderBean();
                                            list.add(headerBean);
                                            list.addAll(response);
                                            e.onNext(list);
                                        } else {
                                            e.onNext(response);
                                        }
                                        e.onComplete();
                                        // The loading view is hidden only after the data has been
                                        // emitted.
                                        if (mDefaultLoadingView != null) {
                                            mDefaultLoadingView.setVisible(View.GONE);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }).refresh();
        // This cast needs GameDetailActivity as host; gameDetail is assigned only after refresh()
        // has been called on the list group.
        gameDetail = ((GameDetailActivity) mActivity).getGameDetailBean();
        if (gameDetail != null) {
            // The archive delegate gets the isLemuroidGame flag only when the detail bean is
            // available.
            archiveDelegate.setLemuroid(gameDetail.isLemuroidGame());
            gameDetail.isCloudGame();
        }
        // The loading view's action button opens the archive detail screen, the same as the empty
        // row does.
        mDefaultLoadingView.setActionButton("去存档", (view -> openArchiveDetail(view)));
    }



    /**
     * Codes -4 and -5 pick sort order 1 or 2. Each ignores a tap when that order is already active
     * or a refresh is running, so a tap made during loading is dropped, not queued. Code -9 opens
     * the archive detail screen with isFromGameDetail set, and also passes the isLemuroid and
     * isCloud flags when gameDetail is known.
     */
    private void onHeaderAction(GameDetailArchiveHeaderBean bean, int actionCode) {
        if (actionCode == -4) {
            //排序方式 1
            if (sortOrder == 1){
                return;
            }
            if (listGroup.isRefreshing){
                return;
            }
            // The order is stored before refresh() so that the new page-1 request carries it, and
            // the header's selected state is set to match.
            sortOrder = 1;
            headerDelegate.setFirstOrderSelected(true);
            listGroup.refresh();
        } else if (actionCode == -5) {
            //排序方式 2
            if (sortOrder == 2){
                return;
            }
            if (listGroup.isRefreshing){
                return;
            }
            sortOrder = 2;
            headerDelegate.setFirstOrderSelected(false);
            listGroup.refresh();
        } else if (actionCode == -9) {
            //打开存档详情
            Map<String, Object> map = new HashMap<>();
            map.put("gameId", gameId);
            map.put("isFromGameDetail", true);
            if (gameDetail != null) {
                map.put("isLemuroid", gameDetail.isLemuroidGame());
                map.put("isCloud",gameDetail.isCloudGame());
            }
            ActivityLauncher.startActivityWithParams(mActivity, ArchiveDetailActivity.class, map);
        }
    }

    /**
     * Actions wait for gameDetail. Code -10 downloads the archive after checking that the game is
     * present; -11 runs GameLaunchHelper.checkOverride and then confirmArchiveOverride; -3 toggles
     * the like through toggleArchivePraise; -12 opens the feedback flow.
     */
    private void onArchiveAction(GameArchiveBean bean, int actionCode) {
        if (gameDetail == null) {
            return;
        }
        // The presence check depends on the game type: games flagged by isLemuroidGame ask
        // ArchiveManager by game id, and the others check the installed-app cache or the base APK
        // directory.
        if (actionCode == -10) {
            //加载
            if (gameDetail.isLemuroidGame()) {
                // If the game is missing, the prompt leads to launchGameAfterCheck; otherwise the
                // download count is posted and the archive is downloaded, with the row redrawn
                // afterwards.
                if (!ArchiveManager.getInstance().isDownloaded(gameDetail.getGameId())) {
                    String title = "温馨提醒";
                    String content = "乐游检测到您还未加载该游戏，请加载之后在使用存档哦～";
                    DialogHelper.showCustomButtonTitleDialog(mActivity, title, content, "取消", "启动游戏", (v2, dialog) -> launchGameAfterCheck(v2, dialog));
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", bean.getId());
                    if (UserManager.getInstance().isLogin()) {
                        // The uid is added only for a logged-in user, so anonymous downloads post
                        // just the archive id.
                        map.put("uid", UserManager.getInstance().getUser().getCalromexUid());
                    }
                    OkhttpRequestUtil.post(mActivity, ServiceInterface.userDownloadArchiveCount, map, new ApiCallback(mActivity));
                    GameArchiveManager.getInstance().downloadArchive(mActivity, bean, (v2, dialog) -> refreshArchiveAfterDownload(bean, v2, dialog));
                }
            } else {
                // is64Bit is the inverse of needsPluginLaunch. When needsPluginLaunch returns
                // true, is64Bit is false and the game counts as present only if the cache holds
                // its InstalledAppInfo; otherwise its base APK directory must exist.
                boolean is64Bit = !ArchInfoManager.getInstance().needsPluginLaunch(gameDetail.isIs64Bit());
                InstalledAppInfo gameInfo = AppInfoCache.getInstance().getCachedInstalledAppInfo(bean.getPackageName());
                File baseApkDir = BEnvironment.getBaseApkDir(bean.getPackageName());
                if ((!is64Bit && gameInfo == null)
                        || (is64Bit && !FileUtils.isFileExists(baseApkDir.getAbsolutePath()))) {
                    String title = "温馨提醒";
                    String content = "乐游检测到您还未加载该游戏，请加载之后在使用存档哦～";
                    DialogHelper.showCustomButtonTitleDialog(mActivity, title, content, "取消", "启动游戏", (v2, dialog) -> launchGameAfterInstallCheck(v2, dialog));
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", bean.getId());
                    if (UserManager.getInstance().isLogin()) {
                        map.put("uid", UserManager.getInstance().getUser().getCalromexUid());
                    }
                    OkhttpRequestUtil.post(mActivity, ServiceInterface.userDownloadArchiveCount, map, new ApiCallback(mActivity));
                    // This branch posts the same download count as the other one, then redraws the
                    // row through refreshArchiveAfterLoad once the download callback runs.
                    GameArchiveManager.getInstance().downloadArchive(mActivity, bean, (v2, dialog) -> refreshArchiveAfterLoad(bean, v2, dialog));
                }
            }
        } else if (actionCode == -11) {
            //覆盖
            GameLaunchHelper.getInstance().checkOverride(mActivity, gameDetail.getId(), v -> confirmArchiveOverride(bean, v));
        } else if (actionCode == -3) {
            //点赞
            toggleArchivePraise(bean);
        } else if (actionCode == -12) {
            //反馈
            showFeedbackDialog(bean);
        }
    }

    /**
     * Uses ActivityUtils.getTopActivity() rather than mActivity, and sends isLemuroid only when
     * gameDetail is known.
     */
    private void openArchiveDetail(View view) {
        Map<String, Object> map = new HashMap<>();
        map.put("gameId", String.valueOf(gameId));
        map.put("isFromGameJump", false);
        if (gameDetail != null) {
            map.put("isLemuroid", gameDetail.isLemuroidGame());
        }
        ActivityLauncher.startActivityWithParams(ActivityUtils.getTopActivity(), ArchiveDetailActivity.class, map);
    }

    private void restartGameDetail(Object v, int dialog) {
        // Only result 200 resets the host's download progress and switches it to the intro tab;
        // any other result does nothing.
        if (dialog == 200) {
            ((GameDetailActivity) mActivity).resetDownloadProgress();
            ((GameDetailActivity) mActivity).scrollToIntroTab();
        }
    }

    //下载存档
    private void downloadArchive(GameArchiveBean bean, Object v, int category) {
        // Reached from the feedback flow's download prompt. On result 200 it posts the download
        // count (uid only when logged in), then downloads the archive and redraws its row.
        if (category == 200) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", bean.getId());
            if (UserManager.getInstance().isLogin()) {
                map.put("uid", UserManager.getInstance().getUser().getCalromexUid());
            }
            OkhttpRequestUtil.post(mActivity, ServiceInterface.userDownloadArchiveCount, map, new ApiCallback(mActivity));
            GameArchiveManager.getInstance().downloadArchive(mActivity, bean, (v2, dialog) -> refreshArchiveItem(bean, v2, dialog));
        }
    }

    /**
     * The direction of the toggle comes from the local ActiveAndroid table, not from the server.
     * No local row for this archive and user sends type 1, an existing row sends type 0. The local
     * row and the shown count are changed only after the server call succeeds.
     */
    private void toggleArchivePraise(GameArchiveBean bean) {
        // Users who are not logged in are sent to login, and nothing is posted.
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(getActivity());
            return;
        }

        ArchivePraiseModel praiseModel = null;
        From select = new Select().from(ArchivePraiseModel.class);
        List<ArchivePraiseModel> modelList = select.where("archive_id = ? and uid = ? ",
                bean.getId(),
                UserManager.getInstance().getUser().getCalromexUid()).execute();

        // Only the first matching row is used, even if the query returns more than one.
        if (modelList != null && modelList.size() > 0) {
            praiseModel = modelList.get(0);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("id", bean.getId());
        map.put("uid", UserManager.getInstance().getUser().getCalromexUid());
        map.put("type", praiseModel == null ? 1 : 0);
        // A final copy is needed so the anonymous callback can read which direction was sent.
        ArchivePraiseModel finalPraiseModel = praiseModel;
        OkhttpRequestUtil.post(mActivity, ServiceInterface.archiveLike, map, new ApiCallback(mActivity) {

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
            }

            @Override
            public void onNoData(int code, String msg) {
                super.onNoData(code, msg);
            }

            @Override
            public void onSuccess(String response, int id) {
                super.onSuccess(response, id);

                // The new local row records the archive id, the user id, the current time and the
                // value good, so the next tap sends type 0.
                if (finalPraiseModel == null) {
                    // modelList 从无到有
                    ArchivePraiseModel newPraiseModel = new ArchivePraiseModel();
                    newPraiseModel.setArchiveId(bean.getId());
                    newPraiseModel.setUid(UserManager.getInstance().getUser().getCalromexUid());
                    newPraiseModel.setTime(System.currentTimeMillis());
                    newPraiseModel.setPraise("good");
                    newPraiseModel.save();
                } else {
                    // modelList 从有到无，删除数据
                    From delete = new Delete().from(ArchivePraiseModel.class);
                    // Deleting by archive id and current uid removes every matching row, so the
                    // next tap sends type 1 again.
                    delete.where("archive_id = ? and uid = ? ", finalPraiseModel.getArchiveId(),
                            UserManager.getInstance().getUser().getCalromexUid()).execute();
                }

                // 修改本地点赞值
                try {
                    // Example: with good = 0 and an existing like, the count becomes -1 and is
                    // clamped back to 0.
                    if (finalPraiseModel == null) {
                        bean.setGood(bean.getGood() + 1);
                    } else {
                        bean.setGood(bean.getGood() - 1);
                        if (bean.getGood() < 0) {
                            bean.setGood(0);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The row is found by indexOf on the adapter's items, so the bean must still be
                // the same instance that is in the list.
                adapter.notifyItemChanged(adapter.getItems().indexOf(bean));
            }
        });
    }

    private void launchGameAfterInstallCheck(Object v, int dialog) {
        // Acts only on result 200, and only while the host activity is alive and is a
        // GameDetailActivity; it then resets download progress and shows the intro tab.
        if (dialog == 200) {
            if (ActivityUtils.isActivityAlive(getActivity())) {
                if (getActivity() instanceof GameDetailActivity) {
                    ((GameDetailActivity) getActivity()).resetDownloadProgress();
                    ((GameDetailActivity) getActivity()).scrollToIntroTab();
                }
            }
        }
    }
    /**
     * Cloud-game archives open the feedback dialog at once. For other games, the installed-app
     * cache is checked by APK name: if the game is installed, the dialog opens only when this
     * archive has been downloaded, and otherwise a prompt routes to downloadArchive. If the game
     * is not installed, the prompt routes to restartGameDetail.
     */
    private void showFeedbackDialog(GameArchiveBean bean) {
        if (gameDetail != null) {
            if (bean.Is_cloud_game()){
                //云游戏
                ArchiveDownloadFeedbackDialog feedbackDialog = new ArchiveDownloadFeedbackDialog();
                feedbackDialog.setData(String.valueOf(gameDetail.getGameId()), gameDetail.getName(), bean.getId());
                feedbackDialog.show(getChildFragmentManager(), ArchiveDownloadFeedbackDialog.class.getSimpleName());
            }else if (AppInfoCache.getInstance().getCachedInstalledAppInfo(gameDetail.getApk_name()) != null) {
                // 判断本地是否有此游戏存档
                boolean b = GameArchiveManager.getInstance().isArchiveDownloaded(bean.getId());
                // The downloaded check is per archive id, so feedback on one archive is not
                // unlocked by downloading another.
                if (b) {
                    // 弹出反馈窗口
                    ArchiveDownloadFeedbackDialog feedbackDialog = new ArchiveDownloadFeedbackDialog();
                    feedbackDialog.setData(String.valueOf(gameDetail.getGameId()), gameDetail.getName(), bean.getId());
                    feedbackDialog.show(getChildFragmentManager(), ArchiveDownloadFeedbackDialog.class.getSimpleName());
                } else {
                    String title = "温馨提示";
                    String content = "查看您还未下载此存档，请先下载存档体验后在进行反馈哦～";
                    DialogHelper.showGeneralTitleDialog(mActivity, title, content, (v1, mType) -> downloadArchive(bean, v1, mType));
                }
            } else {
                String title = "温馨提示";
                String content = "您还未下载此游戏及游戏存档，请先下载游戏体验存档后再进行反馈哦～";
                DialogHelper.showCustomButtonTitleDialog(mActivity, title, content, "取消", "启动游戏", (v1, mType) -> restartGameDetail(v1, mType));
            }
        }
    }

    /**
     * Redraws only the archive's own row after the download callback, whatever result it reports.
     */
    private void refreshArchiveAfterDownload(GameArchiveBean bean, Object v, int dialog) {
        adapter.notifyItemChanged(adapter.getItems().indexOf(bean));
    }

    /**
     * The list group is null before onLazyLoad, or when the arguments were missing.
     */
    private void refreshList() {
        if (listGroup != null) {
            listGroup.refresh();
        }
    }

    private void launchGameAfterCheck(Object v, int dialog) {
        // Same steps as launchGameAfterInstallCheck: on result 200, with a live GameDetailActivity
        // host, it resets the download progress and shows the intro tab.
        if (dialog == 200) {
            if (ActivityUtils.isActivityAlive(getActivity())) {
                if (getActivity() instanceof GameDetailActivity) {
                    ((GameDetailActivity) getActivity()).resetDownloadProgress();
                    ((GameDetailActivity) getActivity()).scrollToIntroTab();
                }
            }
        }
    }

    /**
     * Runs after loadArchive. Only result 200 shows the completion dialog, whose choice is handled
     * by onRestoreFinished.
     */
    private void showRestoreSuccess(GameArchiveBean bean, Object v, int mType) {
        if (mType == 200) {
            String title = "温馨提示";
            String content = "覆盖完成，游戏存档读取成功，马上去体验游戏吧～";
            DialogHelper.showCustomButtonTitleDialog(mActivity, title, content, "取消", "进入游戏", (v2, dialog) -> onRestoreFinished(bean, v2, dialog));
        }
    }

    /**
     * On result 200, with a live GameDetailActivity host, it sets the archive_update preference to
     * true and then resets the download progress. Any other result only redraws the archive's row.
     */
    private void onRestoreFinished(GameArchiveBean bean, Object v2, int dialog) {
        if (dialog == 200) {
            if (ActivityUtils.isActivityAlive(getActivity())) {
                if (getActivity() instanceof GameDetailActivity) {
                    PreferenceHelper.getInstance().putBoolean("archive_update", true);
                    ((GameDetailActivity) getActivity()).resetDownloadProgress();
                }
            }
        } else {
            adapter.notifyItemChanged(adapter.getItems().indexOf(bean));
        }
    }

    /**
     * Download callback used by the feedback flow; it ignores the result and redraws the row.
     */
    private void refreshArchiveItem(GameArchiveBean bean, Object v2, int dialog) {
        adapter.notifyItemChanged(adapter.getItems().indexOf(bean));
    }

    /**
     * Continues only when checkOverride passes false. The isLemuroidGame flag is tested before
     * isCloudGame, so a game that has both flags takes the first path. Each path shows its own
     * override warning and routes to a different restore method.
     */
    private void confirmArchiveOverride(GameArchiveBean bean, boolean showConfirm) {
        if (!showConfirm) {
            if (gameDetail.isLemuroidGame()) {
                String loadMessage = getString(R.string.override_archive_file_tip);
                DialogHelper.showCustomButtonTitleDialog(mActivity, "温馨提示", loadMessage, "取消", "确定覆盖", (f, dialog) -> overrideLemuroidArchive(bean, f, dialog));
            } else if (gameDetail.isCloudGame()) {
                String loadMessage = getString(R.string.override_cloud_archive_file_tip);
                DialogHelper.showCustomButtonTitleDialog(mActivity, "温馨提示", loadMessage, "取消", "确定覆盖", (f, dialog) -> overrideCloudArchive(bean, f, dialog));
            } else {
                String loadMessage = getString(R.string.override_archive_file_tip);
                DialogHelper.showCustomButtonTitleDialog(mActivity, "温馨提示", loadMessage, "取消", "确定覆盖", (f, dialog) -> checkArchiveVersion(bean, f, dialog));
            }
        }
    }

    /**
     * Only result 200 continues. If the installed versionCode is greater than the archive's
     * version, an extra version warning is shown first. For example, versionCode 120 with archive
     * version 110 asks again, while equal versions restore at once. A version string that fails to
     * parse leaves laterVersion false and restores directly.
     */
    private void checkArchiveVersion(GameArchiveBean bean, Object f, int dialog) {
        if (dialog == 200) {
            boolean laterVersion = false;
            try {
                long currentVersion = Long.parseLong(bean.getVersion());
                if (gameDetail.getVersionCode() > currentVersion) {
                    laterVersion = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (laterVersion) {
                String loadMessage = getString(R.string.last_archive_version_tip);
                DialogHelper.showGeneralConfirmDialog(mActivity, "温馨提示", loadMessage, (v, d) -> confirmVersionOverride(bean, v, d));
            } else {
                restoreArchive(bean);
            }
        }
    }

    /**
     * Calls restoreArchive on any result from the version dialog; the code is not checked here.
     */
    private void confirmVersionOverride(GameArchiveBean bean, Object v, int category) {
        restoreArchive(bean);
    }

    /**
     * On result 200, with a live GameDetailActivity host, it sets auto-load slot 1 on gameDetail
     * before resetting download progress. Any other result only redraws the row.
     */
    private void onRestoreConfirmed(GameArchiveBean bean, Object f, int dialog) {
        if (dialog == 200) {
            if (ActivityUtils.isActivityAlive(getActivity())) {
                if (getActivity() instanceof GameDetailActivity) {
                    gameDetail.setAutoLoadSlot(1);
                    ((GameDetailActivity) getActivity()).resetDownloadProgress();
                }
            }
        } else {
            adapter.notifyItemChanged(adapter.getItems().indexOf(bean));
        }
    }

    /**
     * Shown after every loadLemuroidArchive callback, with no check of mType; the chosen button is
     * handled by onRestoreConfirmed.
     */
    private void showLoadSuccess(GameArchiveBean bean, Object v, int mType) {
        String title = "温馨提示";
        String content = "覆盖完成，游戏存档读取成功，马上去体验游戏吧～";
        DialogHelper.showCustomButtonTitleDialog(mActivity, title, content, "取消", "进入游戏", (o, category) -> onRestoreConfirmed(bean, o, category));
    }

    /**
     * Restores by package name and archive id through GameArchiveManager; the callback decides
     * through showRestoreSuccess whether the completion dialog appears.
     */
    private void restoreArchive(GameArchiveBean bean) {
        GameArchiveManager.getInstance().loadArchive(mActivity, bean.getPackageName(), bean.getId(), (v2, dialog) -> showRestoreSuccess(bean, v2, dialog));
    }

    /**
     * On result 200 the game is recorded as recent and saved in GameDatabase. Then the cloud
     * config from gameDetail gets the archive's save key, the uploader's user id, the save-support
     * flag and the game id, score and share URL. All of this is set before openGame so the queued
     * launch carries the chosen archive.
     */
    private void overrideCloudArchive(GameArchiveBean bean, Object f, int dialog) {
        if (dialog == 200) {
            GameDatabase.getInstance().addRecent(mActivity,gameDetail);
            GameDatabase.getInstance().save(gameDetail);
            BzCloudBean cloudBean = gameDetail.getCloudGameConfX();
            cloudBean.setSaveTime(bean.getSave_key());
            cloudBean.setSaveFrom(bean.getUser_id());
            cloudBean.setSupport_save(true);
            cloudBean.setGameId(gameDetail.getGameId());
            cloudBean.setScore(gameDetail.getScore());
            cloudBean.setShareUrl(gameDetail.getShareUrl());
            CloudGameQueueManager.getInstance().openGame((GameDetailActivity) mActivity, cloudBean, ((GameDetailActivity) mActivity).getGameIconDrawable());
        }
    }

    /**
     * On result 200 it loads the archive by game id and archive id; the completion dialog then
     * comes from showLoadSuccess.
     */
    private void overrideLemuroidArchive(GameArchiveBean bean, Object f, int dialog) {
        if (dialog == 200) {
            GameArchiveManager.getInstance().loadLemuroidArchive(mActivity, String.valueOf(gameDetail.getGameId()), bean.getId(), (v2, dialog1) -> showLoadSuccess(bean, v2, dialog1));
        }
    }

    /**
     * Download callback for games that are not flagged by isLemuroidGame; it ignores the result
     * and redraws the row.
     */
    private void refreshArchiveAfterLoad(GameArchiveBean bean, Object v2, int dialog) {
        adapter.notifyItemChanged(adapter.getItems().indexOf(bean));
    }

    /**
     * Calls listGroup.refresh() when the list group exists, the same as refreshList; it serves as
     * the adapter's reload hook.
     */
    private void stopRefresh() {
        if (listGroup != null) {
            listGroup.refresh();
        }
    }
}
