/*
 * Shows one category's games as a paged list that can be switched between a one-column list and a
 * two-column grid. initView reads the intent extras and builds the layout for the mode in the
 * shared AppConstants.sessionCounter. It then calls applyLayoutMode, which installs the matching
 * layout manager, decorations and adapter and gives SmartListGroup a data source whose loadPage
 * calls requestPage. requestPage picks the endpoint from fromMainTab and contentType, pushes each
 * page into an RxJava emitter and drives the DefaultLoadingView states. Card taps go through
 * openGameDetail or handleItemAction, and an EventBus registration from initView to onDestroy lets
 * a MainTabJumpEvent close the screen.
 */
package io.melrevan.virtualapp.ui.category;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.reflect.TypeToken;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.SpacingDecoration;
import com.xmbz.base.view.DrawableTextView;

import virtualapp.mvp.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.CommonGameGridListDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.CommonGameItemViewDelegate;
import io.melrevan.virtualapp.bean.ArchInfoBean;
import io.melrevan.virtualapp.bean.FootBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.event.KsDySpreadMainFloatWindowEvent;
import io.melrevan.virtualapp.bean.event.MainTabJumpEvent;
import io.melrevan.virtualapp.http.ApiCallback;
import io.melrevan.virtualapp.http.ErrorThrowable;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.AppConfigManager2;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.BookingManager;
import io.melrevan.virtualapp.manager.DownloadManager;
import io.melrevan.virtualapp.manager.GameCacheManager;
import io.melrevan.virtualapp.manager.WxGameManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.qqminigame.QQMiniGameActivity;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.ListDataSource;
import io.melrevan.virtualapp.view.SmartListGroup;
import io.melrevan.virtualapp.view.StrokeTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonGameActivity extends BaseLogicActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    StrokeTextView tvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Values of the "type" intent extra, read in initView and used in requestPage to pick the
     * endpoint and the key that categoryId is sent under.
     */
    public static final int TYPE_SECOND_LEVEL = 0;
    public static final int TYPE_TAB = 1;
    public static final int TYPE_GMG = 2;
    @BindView(R.id.defaultLoading_view)
    DefaultLoadingView mLoadingView;
    @BindView(R.id.tv_preview_mode)
    DrawableTextView mPreviewDrawableTv;
    /**
     * When true, requestPage uses the mainHomeMoreData endpoint with module_id, whatever
     * contentType holds.
     */
    private boolean fromMainTab;
    /**
     * When true, card taps open the detail screen and close this one, swipe-back is off, and the
     * back button brings up or signals MainActivity.
     */
    private boolean fromKsDy;
    /**
     * initGridLayout and initLinearLayout replace both adapters; these first instances are only
     * there until then.
     */
    private GeneralTypeAdapter gridAdapter = new GeneralTypeAdapter();
    private GeneralTypeAdapter linearAdapter = new GeneralTypeAdapter();
    private SmartListGroup listGroup;
    /**
     * Sent as list_rows and also given to SmartListGroup, so each request asks for 50 games.
     */
    private int pageSize = 50;

    private int contentType = TYPE_SECOND_LEVEL;
    private String categoryId;
    private String categoryName;
    /**
     * Read once in initView from config value 1020; when true, each page is shuffled on its own
     * after caching, not the whole list.
     */
    private boolean shuffleResults;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_game;
    }

    private GridLayoutManager gridLayoutManager;
    private RecyclerView.ItemDecoration headerDecoration;
    private RecyclerView.ItemDecoration spacingDecoration;
    private CommonGameGridListDelegate gridDelegate;

    private void initGridLayout() {
        // Two columns; the span lookup below lets a footer fill a whole row.
        gridLayoutManager = new GridLayoutManager(CommonGameActivity.this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: a FootBean at the end gets span 2 and fills its row, while each game
                // card gets span 1, half a row.
                if (gridAdapter.getItems().get(position) instanceof FootBean) {
                    return 2;
                }
                return 1;
            }
        });

        headerDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager == null) return;
                // Positions 0 and 1 form the first row of the two-column grid, so both get the
                // 18dp gap above them.
                if (childAdapterPosition == 0 || childAdapterPosition == 1) {
                    outRect.top = DensityUtils.dp2px(18.0f);
                }
            }
        };
        spacingDecoration = new SpacingDecoration(DensityUtils.dp2px(4.0f), DensityUtils.dp2px(10.0f), true, false, false);
        gridDelegate = new CommonGameGridListDelegate((bean, position) -> {
            openGameDetail(bean, position);
        });
        gridAdapter = new GeneralTypeAdapter();
        gridAdapter.register(HomeGameCardBean.class, gridDelegate);
        // In grid mode a reload asked for by the list (its failed first page) goes through
        // listGroup; the list-mode reload listener does nothing.
        gridAdapter.setOnReloadListener(() -> refreshGameList());

    }


    private CommonGameItemViewDelegate linearDelegate;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView.ItemDecoration linearDecoration;

    private void initLinearLayout() {
        // Vertical and not reversed, so the first loaded game sits at the top.
        linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);


        linearDelegate = new CommonGameItemViewDelegate((data, action) -> {
            handleItemAction(data, action);
        });
        linearAdapter = new GeneralTypeAdapter();
        linearAdapter.register(HomeGameCardBean.class, linearDelegate);
        linearAdapter.setOnReloadListener(() -> {

        });
        linearDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                // A view being removed reports NO_POSITION, and using it would index the data list
                // at -1.
                if (childAdapterPosition == RecyclerView.NO_POSITION) return;
                // Items are read from listGroup's data rather than the adapter, so this decoration
                // needs listGroup to exist before it draws.
                List<?> items = listGroup.getData();
                Object o = items.get(childAdapterPosition);
                // Only a game card at the very top gets the 5dp gap; every other row, or a
                // non-card item at position 0, gets none.
                if (childAdapterPosition == 0 && o instanceof HomeGameCardBean) {
                    outRect.top = DensityUtils.dp2px(5.0f);
                } else {
                    outRect.top = 0;
                }
            }
        };
    }

    /**
     * 打开游戏详情页面
     */
    private void openGameDetail(HomeGameCardBean data, int action) {
        // Coming from the KsDy jump, the detail screen is opened through its own entry point and
        // this screen is closed, so back skips the list.
        if (fromKsDy) {
            GameDetailActivity.startActivityFromKsDy(mActivity, data.getGameId());
            finish();
            return;
        }
        GameDetailActivity.startActivity(mActivity, data.getGameId());
    }

    private void refreshGameList() {
        // Does nothing before initView has created listGroup.
        if (listGroup != null) {
            listGroup.refresh();
        }
    }
    /**
     * 处理游戏项点击动作
     */
    private void handleItemAction(HomeGameCardBean data, int action) {
        // The fromKsDy path ignores the action code and always opens the detail screen, then
        // finishes.
        if (fromKsDy) {
            GameDetailActivity.startActivityFromKsDy(mActivity, data.getGameId());
            finish();
            return;
        }
        // Action 1000 opens the game, and 1001 starts or installs it; any action code other than
        // 1000, 1001, 1004 and 1005 is ignored.
        if (action == 1000) {
            //跳转游戏详情
            int gameType = data.getGameType();
            // Game type 5 always goes to QQMiniGameActivity, for both 1000 and 1001, before any
            // other type check.
            if (gameType == 5) {
                GameDetailBean gameDetailBean = data.getGameDetailBean();
                QQMiniGameActivity.start(mActivity, gameDetailBean);
            } else if (WxGameManager.getInstance().isOtherLaunchType(gameType)) {
                WxGameManager.getInstance().startGame(data.getGameDetailBean());
            } else {
                GameDetailActivity.startActivity(CommonGameActivity.this.mActivity, data.getGameId());
            }

        } else if (action == 1001) {
            int gameType = data.getGameType();
            if (gameType == 5) {
                GameDetailBean gameDetailBean = data.getGameDetailBean();
                QQMiniGameActivity.start(mActivity, gameDetailBean);
            } else if (WxGameManager.getInstance().isWxGameType(gameType)) {
                WxGameManager.getInstance().startGame(data.getGameDetailBean());
            } else {
                // 下载安装游戏
                ArchInfoManager.getInstance().requestArchInfo(this.mActivity, new ResultCallback<ArchInfoBean>() {
                    @Override
                    public void onResult(ArchInfoBean bean) {
                        GameDownloadBean gameDownloadBean = data.getGameDownloadBean();
                        gameDownloadBean.getGameDetailBean().setArch(data.getArch());
                        DownloadManager.getInstance().launchGame(CommonGameActivity.this.mActivity, gameDownloadBean);
                    }
                });
            }
        } else if (action == 1004) {
            // 1004 books the game with its booking time and 1005 cancels the booking; both redraw
            // the list through the callbacks below.
            BookingManager.getInstance().book((AppCompatActivity) mActivity, String.valueOf(data.getGameId()), data.getBookingTime(), (param, otherParam) -> {
                onBookingChanged(param, otherParam);
            });
        } else if (action == 1005) {
            BookingManager.getInstance().cancelBooking((AppCompatActivity) mActivity, String.valueOf(data.getGameId()), (param, otherParam) -> {
                onSubscribeChanged(param, otherParam);
            });
        }
    }

    private void onBookingChanged(Object param, int otherParam) {
        // Only status 200 redraws. The whole attached adapter is notified because the changed
        // card's position is not kept.
        if (otherParam == 200) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void onSubscribeChanged(Object param, int otherParam) {
        if (otherParam == 200) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }


    /**
     * 切换布局模式并设置适配器
     */
    private void applyLayoutMode() {
        // The cast assumes the RecyclerView's parent gives it margin layout params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        // The list uses 24dp side margins and the grid 10dp. Each mode removes the other mode's
        // decorations before adding its own.
        if (AppConstants.sessionCounter == 0) {
            layoutParams.setMarginStart(DensityUtils.dp2px(24.0f));
            layoutParams.setMarginEnd(DensityUtils.dp2px(24.0f));
            listGroup.setLayoutManager(linearLayoutManager)
                    .removeItemDecorations(headerDecoration, spacingDecoration)
                    .addItemDecoration(linearDecoration);
        } else {
            layoutParams.setMarginStart(DensityUtils.dp2px(10.0f));
            layoutParams.setMarginEnd(DensityUtils.dp2px(10.0f));
            listGroup.setLayoutManager(gridLayoutManager)
                    .removeItemDecorations(linearDecoration)
                    .addItemDecoration(headerDecoration)
                    .addItemDecoration(spacingDecoration);
        }
        recyclerView.setLayoutParams(layoutParams);

        // 已有数据时直接换适配器，不重新请求
        if (listGroup.getPageData() != null && listGroup.getData().size() > 1) {

            List items = listGroup.getData();
            if (AppConstants.sessionCounter == 0) {
                // The adapter is set on both the RecyclerView and listGroup so that both point at
                // the same one before its items are filled.
                recyclerView.setAdapter(linearAdapter);
                listGroup.setAdapter(linearAdapter);
                linearAdapter.getItems().clear();
                linearAdapter.setItems(items);
            } else {
                recyclerView.setAdapter(gridAdapter);
                listGroup.setAdapter(gridAdapter);
                gridAdapter.getItems().clear();
                gridAdapter.setItems(items);
            }
            return;
        }


        // The old adapter is detached and the loading state shown until requestPage hides it or
        // shows the empty or error state.
        recyclerView.setAdapter(null);
        mLoadingView.showLoading();
        listGroup.setDataSource(new ListDataSource<HomeGameCardBean>() {
            @Override
            public GeneralTypeAdapter createAdapter(List listData) {
                // The adapter is chosen from the mode at the moment listGroup asks, not when the
                // data source was built.
                if (AppConstants.sessionCounter == 0) {
                    return linearAdapter;
                } else {
                    return gridAdapter;
                }
            }

            @Override
            public Observable<List<?>> loadPage(int page) {
                // Each page becomes an Observable whose emitter is completed or failed later from
                // the HTTP callback in requestPage.
                return Observable.create(emitter -> {
                    requestPage(page, emitter);
                });
            }
        }).refresh();
    }

    /**
     * Every branch builds the same page and list_rows parameters and differs only in endpoint and
     * in the key used for categoryId. A contentType other than the three constants, without
     * fromMainTab, sends no request and leaves the emitter untouched.
     */
    private void requestPage(int page, ObservableEmitter emitter) throws Exception{
        Type type = new TypeToken<ArrayList<HomeGameCardBean>>() {}.getType();
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("list_rows", pageSize);
        // fromMainTab is checked before contentType, so a tab launch uses this branch even though
        // its contentType stays at the default.
        if (fromMainTab) {
            params.put("module_id", categoryId);
            OkhttpRequestUtil.getRequest(CommonGameActivity.this, ServiceInterface.mainHomeMoreData, params, new JsonResponseCallback<List<HomeGameCardBean>>(CommonGameActivity.this, type) {
                @Override
                public void onSuccess(List<HomeGameCardBean> response, int id) {
                    // Games are cached in server order; shuffling happens afterwards and only
                    // changes what is emitted.
                    GameCacheManager.getInstance().cacheGames(response);
                    if (shuffleResults) {
                        Collections.shuffle(response);
                    }
                    emitter.onNext(response);
                    emitter.onComplete();
                    // Hiding is posted to the loading view so it runs on the UI thread after the
                    // page has been emitted.
                    mLoadingView.post(() -> hideLoading());
                }

                private void hideLoading() {
                    // The view reference is cleared on unbind, so a late response must not touch
                    // it.
                    if (mLoadingView != null) {
                        mLoadingView.setVisible(View.GONE);
                    }
                }

                @Override
                public void onNoData(int code, String msg) {
                    // In this branch and the second-level one, no data emits an empty list and
                    // completes on every page; page 1 also shows the empty state. Failures are
                    // passed on as ErrorThrowable; only page 1 shows the error state.
                    emitter.onNext(new ArrayList<>());
                    emitter.onComplete();
                    if (page == 1) {
                        mLoadingView.showEmpty();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    emitter.onError(new ErrorThrowable(code, msg));
                    if (page == 1) {
                        mLoadingView.showError();
                    }
                }
            });
        } else if (contentType == TYPE_SECOND_LEVEL) {
            // Second-level categories send the id as ll_second_id.
            params.put("ll_second_id", categoryId);
            OkhttpRequestUtil.getRequest(CommonGameActivity.this, ServiceInterface.commonCategoryGameList, params, new JsonResponseCallback<List<HomeGameCardBean>>(CommonGameActivity.this, type) {
                @Override
                public void onSuccess(List<HomeGameCardBean> response, int id) {
                    GameCacheManager.getInstance().cacheGames(response);
                    if (shuffleResults) {
                        Collections.shuffle(response);
                    }
                    emitter.onNext(response);
                    emitter.onComplete();
                    mLoadingView.post(() -> hideLoading());
                }

                private void hideLoading() {
                    if (mLoadingView != null) {
                        mLoadingView.setVisible(View.GONE);
                    }
                }

                @Override
                public void onNoData(int code, String msg) {
                    emitter.onNext(new ArrayList<>());
                    emitter.onComplete();
                    if (page == 1) {
                        mLoadingView.showEmpty();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    emitter.onError(new ErrorThrowable(code, msg));
                    if (page == 1) {
                        mLoadingView.showError();
                    }
                }
            });

        } else if (contentType == TYPE_TAB) {
            // Tab categories send the id as type_id.
            params.put("type_id", categoryId);
            OkhttpRequestUtil.getRequest(CommonGameActivity.this, ServiceInterface.commonTabGameList, params, new JsonResponseCallback<List<HomeGameCardBean>>(CommonGameActivity.this, type) {
                @Override
                public void onSuccess(List<HomeGameCardBean> response, int id) {
                    GameCacheManager.getInstance().cacheGames(response);
                    if (shuffleResults) {
                        Collections.shuffle(response);
                    }
                    emitter.onNext(response);
                    emitter.onComplete();
                    mLoadingView.post(() -> hideLoading());
                }

                private void hideLoading() {
                    if (mLoadingView != null) {
                        mLoadingView.setVisible(View.GONE);
                    }
                }

                @Override
                public void onNoData(int code, String msg) {
                    emitter.onNext(new ArrayList<>());
                    emitter.onComplete();
                    if (page == 1) {
                        mLoadingView.showEmpty();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    emitter.onError(new ErrorThrowable(code, msg));
                    if (page == 1) {
                        mLoadingView.showError();
                    }
                }
            });
        } else if (contentType == TYPE_GMG) {
            // The game_gmg endpoint takes the id as mid.
            params.put("mid", categoryId);
            OkhttpRequestUtil.getRequest(CommonGameActivity.this, ServiceInterface.game_gmg, params, new JsonResponseCallback<List<HomeGameCardBean>>(CommonGameActivity.this, type) {
                @Override
                public void onSuccess(List<HomeGameCardBean> response, int id) {
                    GameCacheManager.getInstance().cacheGames(response);
                    if (shuffleResults) {
                        Collections.shuffle(response);
                    }
                    emitter.onNext(response);
                    emitter.onComplete();
                    mLoadingView.post(() -> hideLoading());
                }

                private void hideLoading() {
                    if (mLoadingView != null) {
                        mLoadingView.setVisible(View.GONE);
                    }
                }

                @Override
                public void onNoData(int code, String msg) {
                    emitter.onNext(new ArrayList<>());
                    emitter.onComplete();
                    if (page == 1) {
                        mLoadingView.showEmpty();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    emitter.onError(new ErrorThrowable(code, msg));
                    if (page == 1) {
                        mLoadingView.showError();
                    }
                }
            });
        }
    }


    /**
     * Only fetches the title; if the request fails or returns an empty title, the text set in
     * initView stays.
     */
    private void loadTitle() {
        Map<String, Object> params = new HashMap<>();
        params.put("lm_id", categoryId);
        OkhttpRequestUtil.getRequest(this, ServiceInterface.getLmName, params, new ApiCallback(this){
            @Override
            public void onSuccess(String response, int id) {
                super.onSuccess(response, id);
                // A missing "title" key yields the empty default, which the check below skips.
                String s = JsonUtils.getString(response, "title", "");
                if (!TextUtils.isEmpty(s)) {
                    tvTitle.setText(s);
                }
            }
        });
    }


    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so tabToggle only receives events while
        // the screen exists.
        EventBus.getDefault().register(this);

        // The top padding equal to the status bar height keeps the content below the bar.
        findViewById(com.xmbz.base.R.id.container).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
        // With no "type" extra the screen defaults to a second-level category; a missing "id"
        // leaves categoryId null in every request.
        contentType = getIntent().getIntExtra("type", TYPE_SECOND_LEVEL);
        categoryId = getIntent().getStringExtra("id");
        categoryName = getIntent().getStringExtra("name");
        fromMainTab = getIntent().getBooleanExtra("isFromMainListTab", false);

        fromKsDy = getIntent().getBooleanExtra("isFromKsDyJump", false);
        if (fromKsDy) {
            setSwipeBackEnabled(false);
        }
        // The title is limited to the screen width minus 174dp so it cannot run into the controls
        // beside it.
        tvTitle.setMaxWidth(ScreenUtils.getScreenWidth() - DensityUtils.dp2px(174.0f));
        tvTitle.setText(categoryName);
        // Only the current mode's layout objects are built here; the toggle builds the other one
        // the first time it is needed.
        if (AppConstants.sessionCounter == 0) {
            mPreviewDrawableTv.setText("大图");
            initLinearLayout();
        } else {
            mPreviewDrawableTv.setText("列表");
            initGridLayout();
        }
        shuffleResults = "1".equals(AppConfigManager2.getInstance().getConfigValue(1020));
        // The title is fetched from the server only when no name was passed and the platform check
        // for Ks or Dy passes.
        if (TextUtils.isEmpty(categoryName) && (BaseParams.isKs() || BaseParams.isDy())) {
            loadTitle();
        }
        mPreviewDrawableTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored before listGroup exists and while a page is loading, so the
                // adapter is not swapped in the middle of a load.
                if (listGroup != null && !listGroup.isLoading) {
                    if (AppConstants.sessionCounter == 0) {
                        // The mode is stored in a static field, so the choice carries over to the
                        // next time this screen opens.
                        AppConstants.sessionCounter = 1;
                        mPreviewDrawableTv.setText("列表");
                        if (gridLayoutManager == null) {
                            initGridLayout();
                        }
                    } else {
                        AppConstants.sessionCounter = 0;
                        mPreviewDrawableTv.setText("大图");
                        if (linearLayoutManager == null) {
                            initLinearLayout();
                        }
                    }
                    applyLayoutMode();
                }
            }
        });
        // listGroup must be created before applyLayoutMode and the decorations use it. The
        // toggle's guard covers taps that come in before this line.
        listGroup = new SmartListGroup<>().bindRecyclerView(recyclerView, pageSize).bindLifecycle(this);
        mLoadingView.setOnDefaultLoadingListener(new DefaultLoadingView.OnDefaultLoadingListener() {
            @Override
            public void onRefresh() {
                if (mLoadingView != null) {
                    mLoadingView.showLoading();
                    if (listGroup != null) {
                        applyLayoutMode();
                    }
                }
            }
        });
        applyLayoutMode();
    }

    /**
     * Entry point for the KsDy jump, so isFromKsDyJump is always true here and the id is passed as
     * a string.
     */
    public static void launch(Activity activity, int mid, int contentType) {
        Map<String, Object> params = new HashMap<>();
        // A tab launch sets only isFromMainListTab, so contentType stays at its default and
        // fromMainTab picks the endpoint. Any other value, including TYPE_SECOND_LEVEL, is sent as
        // type 1, which initView reads as TYPE_TAB.
        if (contentType == TYPE_TAB) {
            params.put("isFromMainListTab", true);
        } else if (contentType == TYPE_GMG) {
            params.put("type", 2);
        } else {
            params.put("type", 1);
        }
        params.put("id", String.valueOf(mid));
        params.put("isFromKsDyJump", true);
        ActivityLauncher.startActivityWithParams(activity, CommonGameActivity.class, params);
    }

    @Override
    protected void onDestroy() {
        // Unregistering balances the register in initView, so EventBus keeps no reference to the
        // destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        if (fromKsDy) {
            // If MainActivity is no longer in the stack, it is started so that closing this screen
            // does not leave the user with nothing. Otherwise it is told through an event.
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
        // Only page 291 closes this screen; other tab jumps are ignored.
        if (event.getPage() == 291) {
            finish();
        }
    }

}
