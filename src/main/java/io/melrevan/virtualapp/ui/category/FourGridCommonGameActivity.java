/*
 * Shows a paged four-column grid of game cards for one id passed in the intent, with a title bar
 * and a back button. initView reads the intent extras, builds the grid layout and calls
 * setupGameList. That data source turns each page request into an Observable, filled by a network
 * call or by WxGameManager emitting the page's list and then completing. The extras decide which
 * endpoint and id key are used, how card clicks and the back button behave, and whether a title is
 * fetched. Callbacks update the shared loading view, and the EventBus registration made in
 * initView is undone in onDestroy.
 */
package io.melrevan.virtualapp.ui.category;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.reflect.TypeToken;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.SpacingDecoration;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainHomeFourGridVerDelegate;
import io.melrevan.virtualapp.bean.FootBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.event.KsDySpreadMainFloatWindowEvent;
import io.melrevan.virtualapp.bean.event.MainTabJumpEvent;
import io.melrevan.virtualapp.http.ErrorThrowable;
import io.melrevan.virtualapp.http.ApiCallback;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.interfaces.ResultCallback;
import io.melrevan.virtualapp.manager.WxGameManager;
import io.melrevan.virtualapp.manager.GameCacheManager;
import io.melrevan.virtualapp.manager.AppConfigManager2;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.home.BaseMainHomeListFragment;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.SmartListGroup;
import io.melrevan.virtualapp.view.StrokeTextView;
import io.melrevan.virtualapp.view.ListDataSource;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FourGridCommonGameActivity extends BaseLogicActivity {

    /** 二级分类列表 */
    public static final int SOURCE_SECOND_LEVEL = 0;
    /** tab列表 */
    public static final int SOURCE_TAB = 1;
    /** gmg */
    public static final int SOURCE_GMG = 2;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    StrokeTextView tvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.defaultLoading_view)
    DefaultLoadingView mLoadingView;

    /**
     * Built in initView before setupGameList, which hands it to the list group.
     */
    private GridLayoutManager layoutManager;
    /**
     * Taken from the "id" extra; it is sent as module_id, ll_second_id, type_id or mid depending
     * on the branch, and as lm_id when the title is fetched.
     */
    private String targetId;
    private String categoryName;
    /**
     * Read from the "type" extra, and consulted only when fromMainListTab is false.
     */
    private int sourceType = SOURCE_SECOND_LEVEL;
    private boolean fromMainListTab;
    /**
     * Set from the "isFromKsDyJump" extra, which launch always adds; it changes card clicks,
     * disables swipe-back and makes the back button start or notify MainActivity.
     */
    private boolean fromKsDyJump;
    private SmartListGroup listGroup;
    /**
     * Replaced by createAdapter when the list group builds its adapter; the span lookup and the
     * last-item decoration read this field, so they see the newest adapter.
     */
    private GeneralTypeAdapter adapter = new GeneralTypeAdapter();
    /**
     * Loaded from app config in initView; when true, each fetched page is shuffled in place before
     * it is emitted, so order is mixed only within a page.
     */
    private boolean shuffleEnabled;
    private MainHomeFourGridVerDelegate gridDelegate;
    /**
     * Sent as list_rows and given to the list group; the WxGameManager path sets it to 10 before
     * its first request.
     */
    private int pageSize = 50;

    /**
     * 1:从WxGameManager加载列表
     */
    private int wxCommand;

    private void setupGameList() {
        // Width left after four 69dp cells, split into five equal parts with integer division; for
        // example, a 1080px screen at density 3 gives (1080 - 4 * 207) / 5 = 50px.
        int w = (ScreenUtils.getScreenWidth() - DensityUtils.dp2px(69.0F) * 4) / 5;
        // The refresh() call at the end of this chain starts the first page load, and its result
        // is assigned to listGroup only afterwards.
        listGroup = new SmartListGroup<>()
            .bindRecyclerView(recyclerView, pageSize)
            .setLayoutManager(layoutManager)
            .addItemDecoration(new SpacingDecoration(w, DensityUtils.dp2px(18.0F), true))
            .addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = parent.getChildAdapterPosition(view);
                    // Adds 12dp of right offset only to the view at the adapter's last position.
                    if (adapter != null && position == adapter.getItemCount() - 1) {
                        outRect.right = DensityUtils.dp2px(12.0F);
                    }
                }
            })
            .setDataSource(new ListDataSource<HomeGameCardBean>() {

                // For a KsDy launch, game type 5, game type -1, or a type that WxGameManager
                // counts as another launch type goes to the shared card handler with code 1001.
                // Any other type opens the detail page and closes this screen. Normal launches
                // always use code 1000.
                private void onGameClicked(HomeGameCardBean bean, int position) {
                    int gameType = bean.getGameType();
                    if (fromKsDyJump) {
                        if (gameType == 5 || gameType == -1 || WxGameManager.getInstance().isOtherLaunchType(gameType)) {
                            BaseMainHomeListFragment.handleGameCardClick(mActivity, bean, 1001);
                        } else {
                            GameDetailActivity.startActivityFromKsDy(mActivity, bean.getGameId());
                            finish();
                        }
                    } else {
                        BaseMainHomeListFragment.handleGameCardClick(mActivity, bean, 1000);
                    }
                }

                private void refreshList() {
                    // listGroup is assigned only after refresh() returns, so a load-more callback
                    // that arrives earlier is ignored.
                    if (null != listGroup) {
                        listGroup.loadMore();
                    }
                }

                // Starts the request for one page and reports the result through the emitter,
                // either as onNext with the page list followed by onComplete, or as onError. When
                // wxCommand is 1 the list comes from WxGameManager. Otherwise fromMainListTab
                // takes precedence over sourceType when choosing the endpoint and the key that
                // carries targetId.
                private void loadPage(int page, ObservableEmitter emitter) throws Exception {
                    // 微游
                    if (wxCommand == 1) {
                        // This also lowers pageSize for the no-more-data check below and for later
                        // pages.
                        pageSize = 10;
                        // The manager receives page minus one, so the first page is requested as
                        // 0.
                        WxGameManager.getInstance().getRecommendGameList(page - 1, pageSize, 1, new ResultCallback<List<HomeGameCardBean>>() {
                            @Override
                            public void onResult(List<HomeGameCardBean> homeGameCardBeans, int backCode) {
                                // A short page, for example 7 items when pageSize is 10, marks the
                                // list as having no more data.
                                if (homeGameCardBeans.size() < pageSize) {
                                    listGroup.setNoMoreData(true);
                                }
                                emitter.onNext(homeGameCardBeans);
                                emitter.onComplete();

                                mLoadingView.setVisible(View.GONE);
                            }
                        });
                    } else {
                        // Gson needs this anonymous TypeToken subclass to keep the generic element
                        // type when parsing the response into HomeGameCardBean items.
                        Type type = new com.google.gson.reflect.TypeToken<ArrayList<HomeGameCardBean>>() {
                        }.getType();
                        Map<String, Object> param = new HashMap<>();
                        // These two keys are shared by every endpoint below; each branch adds its
                        // own id key.
                        param.put("page", page);
                        param.put("list_rows", pageSize);
                        // 来自主界面列表tab
                        if (fromMainListTab) {
                            param.put("module_id", targetId);
                            OkhttpRequestUtil.getRequest(FourGridCommonGameActivity.this, ServiceInterface.mainHomeMoreData,
                                    param, new JsonResponseCallback<List<HomeGameCardBean>>(FourGridCommonGameActivity.this, type) {

                                        @Override
                                        public void onError(int code, String errorMsg) {
                                            // The error goes to the emitter on every page, but
                                            // only the first page swaps the grid for the error
                                            // view.
                                            emitter.onError(new ErrorThrowable(code, errorMsg));
                                            if (page == 1) {
                                                mLoadingView.showError();
                                            }
                                        }

                                        @Override
                                        public void onNoData(int code, String errorMsg) {
                                            // An empty page takes the failure path below.
                                            onFailure(code, errorMsg);
                                        }

                                        @Override
                                        public void onFailure(int code, String errorMsg) {
                                            // For the main-tab and second-level endpoints, an
                                            // empty or failed first page shows the empty view
                                            // without emitting. A later page emits an empty list
                                            // and completes, which ends that load-more.
                                            if (page == 1) {
                                                mLoadingView.showEmpty();
                                            } else {
                                                emitter.onNext(new ArrayList<>());
                                                emitter.onComplete();
                                            }
                                        }

                                        @Override
                                        public void onSuccess(List<HomeGameCardBean> response, int id) {
                                            // Pages are cached before the optional shuffle is
                                            // applied.
                                            GameCacheManager.getInstance().cacheGames(response);

                                            if (shuffleEnabled) {
                                                Collections.shuffle(response);
                                            }

                                            emitter.onNext(response);
                                            emitter.onComplete();

                                            mLoadingView.setVisible(View.GONE);
                                        }
                                    });
                        } else {
                            // 游戏二级页数据
                            if (sourceType == SOURCE_SECOND_LEVEL) {
                                param.put("ll_second_id", targetId);
                                OkhttpRequestUtil.getRequest(FourGridCommonGameActivity.this, ServiceInterface.commonCategoryGameList,
                                        param, new JsonResponseCallback<List<HomeGameCardBean>>(FourGridCommonGameActivity.this, type) {

                                            @Override
                                            public void onError(int code, String errorMsg) {
                                                emitter.onError(new ErrorThrowable(code, errorMsg));
                                                if (page == 1) {
                                                    mLoadingView.showError();
                                                }
                                            }

                                            @Override
                                            public void onNoData(int code, String errorMsg) {
                                                // An empty page takes the failure path below.
                                                onFailure(code, errorMsg);
                                            }

                                            @Override
                                            public void onFailure(int code, String errorMsg) {
                                                if (page == 1) {
                                                    mLoadingView.showEmpty();
                                                } else {
                                                    emitter.onNext(new ArrayList<>());
                                                    emitter.onComplete();
                                                }
                                            }

                                            @Override
                                            public void onSuccess(List<HomeGameCardBean> response, int id) {
                                                GameCacheManager.getInstance().cacheGames(response);

                                                if (shuffleEnabled) {
                                                    Collections.shuffle(response);
                                                }

                                                emitter.onNext(response);
                                                emitter.onComplete();

                                                mLoadingView.setVisible(View.GONE);
                                            }
                                        });
                            } else if (sourceType == SOURCE_TAB) {
                                param.put("type_id", targetId);
                                OkhttpRequestUtil.getRequest(FourGridCommonGameActivity.this, ServiceInterface.commonTabGameList,
                                        param, new JsonResponseCallback<List<HomeGameCardBean>>(FourGridCommonGameActivity.this, type) {

                                            @Override
                                            public void onError(int code, String errorMsg) {
                                                // The error is passed to the emitter as well, not
                                                // just to the first-page view.
                                                emitter.onError(new ErrorThrowable(code, errorMsg));
                                                if (page == 1) {
                                                    mLoadingView.showError();
                                                }
                                            }

                                            @Override
                                            public void onNoData(int code, String errorMsg) {
                                                // An empty page takes the failure path below.
                                                onFailure(code, errorMsg);
                                            }

                                            @Override
                                            public void onFailure(int code, String errorMsg) {
                                                // Unlike the two branches above, the tab and gmg
                                                // endpoints emit an empty list and complete on every
                                                // page; on the first page they also show the empty
                                                // view.
                                                emitter.onNext(new ArrayList<>());
                                                emitter.onComplete();

                                                if (page == 1) {
                                                    mLoadingView.showEmpty();
                                                }
                                            }

                                            @Override
                                            public void onSuccess(List<HomeGameCardBean> response, int id) {
                                                GameCacheManager.getInstance().cacheGames(response);

                                                if (shuffleEnabled) {
                                                    Collections.shuffle(response);
                                                }

                                                emitter.onNext(response);
                                                emitter.onComplete();

                                                mLoadingView.setVisible(View.GONE);
                                            }
                                        });
                            } else if (sourceType == SOURCE_GMG) {
                                param.put("mid", targetId);
                                OkhttpRequestUtil.getRequest(FourGridCommonGameActivity.this, ServiceInterface.game_gmg,
                                        param, new JsonResponseCallback<List<HomeGameCardBean>>(FourGridCommonGameActivity.this, type) {

                                            @Override
                                            public void onError(int code, String errorMsg) {
                                                emitter.onError(new ErrorThrowable(code, errorMsg));
                                                if (page == 1) {
                                                    mLoadingView.showError();
                                                }
                                            }

                                            @Override
                                            public void onNoData(int code, String errorMsg) {
                                                // An empty page takes the failure path below.
                                                onFailure(code, errorMsg);
                                            }

                                            @Override
                                            public void onFailure(int code, String errorMsg) {
                                                emitter.onNext(new ArrayList<>());
                                                emitter.onComplete();

                                                if (page == 1) {
                                                    mLoadingView.showEmpty();
                                                }
                                            }

                                            @Override
                                            public void onSuccess(List<HomeGameCardBean> response, int id) {
                                                GameCacheManager.getInstance().cacheGames(response);

                                                if (shuffleEnabled) {
                                                    Collections.shuffle(response);
                                                }

                                                emitter.onNext(response);
                                                emitter.onComplete();

                                                mLoadingView.setVisible(View.GONE);
                                            }
                                        });
                            }
                        }
                    }
                }

                @Override
                public GeneralTypeAdapter createAdapter(List listData) {
                    // Each call builds a fresh delegate and adapter and stores both in fields;
                    // clicks go to onGameClicked, and the adapter's load-more callback goes to
                    // refreshList.
                    gridDelegate = new MainHomeFourGridVerDelegate((bean, position) -> onGameClicked(bean, position));
                    adapter = new GeneralTypeAdapter();
                    adapter.register(HomeGameCardBean.class, gridDelegate);
                    adapter.setOnLoadMoreListener(() -> refreshList());
                    return adapter;
                }

                @Override
                public Observable<List<?>> loadPage(int page) {
                    // Wraps the callback-based loader so that each subscription starts a new
                    // request; the callbacks fill in the emitter created here.
                    return Observable.create(emitter -> loadPage(page, emitter));
                }

            })
            .refresh()
        ;
    }

    /**
     * Asks the server for the title under targetId and shows it only when the response's "title"
     * field is non-empty, so a blank or missing value keeps the current text.
     */
    private void fetchTitle() {
        Map<String, Object> param = new HashMap<>();
        param.put("lm_id", targetId);
        OkhttpRequestUtil.getRequest(this, ServiceInterface.getLmName,
                param, new ApiCallback(this) {
                    @Override
                    public void onSuccess(String response, int id) {
                        super.onSuccess(response, id);

                        String title = JsonUtils.getString(response, "title", "");
                        if (!TextUtils.isEmpty(title)) {
                            tvTitle.setText(title);
                        }
                    }
                });
    }

    /**
     * Opens this screen with the id stored as a String, matching the getStringExtra read in
     * initView, and always flagged as a KsDy jump. SOURCE_TAB sets isFromMainListTab with no type,
     * so the main-list endpoint is used. SOURCE_GMG passes type 2, and any other value,
     * SOURCE_SECOND_LEVEL included, passes type SOURCE_TAB. For example, launch(a, 7,
     * SOURCE_SECOND_LEVEL) loads the tab endpoint with type_id "7".
     */
    public static void launch(Activity activity, int typeId, int sourceType) {
        Map<String, Object> paramMap = new HashMap<>();
        if (sourceType == SOURCE_TAB) {
            paramMap.put("isFromMainListTab", true);
        } else if (sourceType == SOURCE_GMG) {
            paramMap.put("type", SOURCE_GMG);
        } else {
            paramMap.put("type", SOURCE_TAB);
        }
        paramMap.put("id", String.valueOf(typeId));
        paramMap.put("isFromKsDyJump", true);
        ActivityLauncher.startActivityWithParams(activity, FourGridCommonGameActivity.class, paramMap);
    }

    @Override
    protected void initView() {
        // Registration lets tabToggle receive events, and onDestroy unregisters.
        EventBus.getDefault().register(this);

        // Pushes the content below the status bar.
        findViewById(com.xmbz.base.R.id.container).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);

        sourceType = getIntent().getIntExtra("type", SOURCE_SECOND_LEVEL);
        targetId = getIntent().getStringExtra("id");
        categoryName = getIntent().getStringExtra("name");
        fromMainListTab = getIntent().getBooleanExtra("isFromMainListTab", false);
        fromKsDyJump = getIntent().getBooleanExtra("isFromKsDyJump", false);
        wxCommand = getIntent().getIntExtra("wx_command", 0);

        if (fromKsDyJump) {
            setSwipeBackEnabled(false);
        }

        // The title may use the screen width minus 80dp.
        tvTitle.setMaxWidth(ScreenUtils.getScreenWidth() - DensityUtils.dp2px(80.0F));
        tvTitle.setText(categoryName);

        // Four columns: the lookup gives a FootBean item the full row and gives each game card one
        // cell.
        layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItems().get(position) instanceof FootBean) {
                    return 4;
                }
                return 1;
            }
        });

        // Set before setupGameList starts the first page load, because the success callbacks read
        // this flag.
        shuffleEnabled = "1".equals(AppConfigManager2.getInstance().getConfigValue(1020));
        setupGameList();

        // The title is fetched only when no name extra was given and BaseParams reports Ks or Dy.
        if (TextUtils.isEmpty(categoryName) && (BaseParams.isKs() || BaseParams.isDy())) {
            fetchTitle();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_four_grid_common_game;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // For a KsDy launch, MainActivity is started if it is not in the activity stack, and
        // otherwise it is told through an event. In every case this screen then finishes.
        if (fromKsDyJump) {
            // 需要打开mainActivity
            if (!ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
                ActivityLauncher.start(mActivity, MainActivity.class);
            } else {
                EventBus.getDefault().post(new KsDySpreadMainFloatWindowEvent());
            }
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tabToggle(MainTabJumpEvent event) {
        // Only a jump event for page 291 closes this screen; events for any other page are
        // ignored.
        if (event.getPage() == 291) {
            finish();
        }
    }
}
