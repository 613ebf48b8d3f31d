/*
 * Shows a category's games either as a vertical list or as a two-column grid, and pages them from
 * the server. refreshList is the single entry point. It applies the mode held in
 * AppConstants.sessionCounter (0 list, 1 grid) by swapping the layout manager, margins,
 * decorations and adapter. It then either moves already loaded items into the other adapter or
 * starts a fresh load through SmartListGroup. initData builds both layouts, the list group and the
 * retry hook, then runs any load the activity requested through markPendingLoad. Grid cards only
 * open the detail screen, while list rows can also launch, download, book or cancel a booking.
 */
package io.melrevan.virtualapp.ui.category;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.SpacingDecoration;
import com.xmbz.base.utils.DensityUtils;

import virtualapp.mvp.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.melrevan.virtualapp.AppConstants;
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
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.WxGameManager;
import io.melrevan.virtualapp.manager.GameCacheManager;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.BookingManager;
import io.melrevan.virtualapp.manager.DownloadManager;
import io.melrevan.virtualapp.manager.AppConfigManager2;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.qqminigame.QQMiniGameActivity;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.SmartListGroup;
import io.melrevan.virtualapp.view.ListDataSource;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoverMoreFragment extends BaseLogicFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.defaultLoading_view)
    DefaultLoadingView mLoadingView;
    private int categoryId;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView.ItemDecoration spacingDecoration;
    private RecyclerView.ItemDecoration listDecoration;
    private RecyclerView.ItemDecoration topDecoration;

    private int from = 0; // 0 默认风格 1 排序风格
    /**
     * Rows per page, passed to SmartListGroup and sent as list_rows.
     */
    private int pageSize = 50;
    /**
     * Starts at -1, which matches no mode, so the first refreshList always lays out and loads.
     */
    private int lastMode = -1; // 上次应用的展示模式

    private CommonGameGridListDelegate gridDelegate;
    private CommonGameItemViewDelegate listDelegate;

    private SmartListGroup listGroup;

    /**
     * initGridLayout and initLinearLayout replace both adapters; these first instances only keep
     * the fields non-null until then.
     */
    private GeneralTypeAdapter gridAdapter = new GeneralTypeAdapter();
    private GeneralTypeAdapter listAdapter = new GeneralTypeAdapter();

    /**
     * Sent as the order parameter, and only when from is 1.
     */
    private int sortType = 1;
    /**
     * Set by markPendingLoad, possibly before the view exists, and consumed once by initData.
     */
    private boolean pendingLoad;
    /**
     * Set in initData when config entry 1020 is the string "1". When set, each fetched page is
     * shuffled before it is shown.
     */
    private boolean shuffleEnabled;


    /**
     * Opens the detail screen for the tapped grid card; the position is not used.
     */
    private void openGameDetail(HomeGameCardBean bean, int position2) {
        GameDetailActivity.startActivity(activity, bean.getGameId());
    }

    /**
     * Called by the grid adapter's load-more hook to ask listGroup for the next page. Before
     * initData creates listGroup it does nothing.
     */
    private void finishRefresh() {
        if (listGroup != null) {
            listGroup.loadMore();
        }
    }

    private void handleCardAction(final HomeGameCardBean bean, int action) {
        // Action codes: 1000 opens or launches the game, 1001 downloads it unless it launches
        // directly, 1004 books it, and 1005 cancels the booking. Other codes are ignored. Game
        // type 5 opens QQMiniGameActivity on both 1000 and 1001.
        if (action == 1000) {
            int gameType = bean.getGameType();
            if (gameType == 5) {
                GameDetailBean gameDetailBean = bean.getGameDetailBean();
                QQMiniGameActivity.start(activity, gameDetailBean);
            } else if (WxGameManager.getInstance().isWxGameType(gameType)) {
                WxGameManager.getInstance().startGame(bean.getGameDetailBean());
            } else {
                GameDetailActivity.startActivity(activity, bean.getGameId());
            }
        } else if (action == 1001) {
            int gameType = bean.getGameType();
            if (gameType == 5) {
                GameDetailBean gameDetailBean = bean.getGameDetailBean();
                QQMiniGameActivity.start(activity, gameDetailBean);
            } else if (WxGameManager.getInstance().isWxGameType(gameType)) {
                WxGameManager.getInstance().startGame(bean.getGameDetailBean());
            } else {
                // The download waits for the arch info request to answer. The answer itself is
                // unused, and the card's own arch is copied onto the download's detail bean before
                // launching.
                ArchInfoManager.getInstance().requestArchInfo(activity, new ResultCallback<ArchInfoBean>() {
                    @Override
                    public void onResult(ArchInfoBean object) {
                        GameDownloadBean gameDownloadBean = bean.getGameDownloadBean();
                        gameDownloadBean.getGameDetailBean().setArch(bean.getArch());
                        DownloadManager.getInstance().launchGame(activity, gameDownloadBean);
                    }
                });
            }
        } else if (action == 1004) {
            // activity is cast to AppCompatActivity, so the host must be one or this throws
            // ClassCastException.
            BookingManager.getInstance().book((AppCompatActivity) activity, String.valueOf(bean.getGameId()), bean.getBookingTime(), this::onBookingChanged);
        } else if (action == 1005) {
            BookingManager.getInstance().cancelBooking((AppCompatActivity) activity, String.valueOf(bean.getGameId()), this::onSubscribeChanged);
        }
    }

    /**
     * On code 200, rebinds every row of the adapter now on the RecyclerView.
     */
    private void onBookingChanged(Object bookBean, int code) {
        if (code == 200) {
            getRecyclerView().getAdapter().notifyDataSetChanged();
        }
    }

    private void onSubscribeChanged(Object subscribeBean, int code) {
        if (code == 200) {
            getRecyclerView().getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * The bundle keys "ID", "Sort" and "From" are read back in onCreate. Because the values travel
     * in the arguments, a fragment the system recreates keeps them.
     */
    public static DiscoverMoreFragment newInstance(int mId, int from, int sortType) {

        Bundle args = new Bundle();
        args.putInt("ID", mId);
        args.putInt("Sort", sortType);
        args.putInt("From", from);

        DiscoverMoreFragment fragment = new DiscoverMoreFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Builds the two-column grid, its two decorations and the grid adapter.
     */
    public void initGridLayout() {
        gridLayoutManager = new GridLayoutManager(activity, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A footer item spans both columns and every card takes one. The lookup reads
                // gridAdapter's items, so it matches positions only while gridAdapter is attached.
                if (gridAdapter.getItems().get(position) instanceof FootBean) {
                    return 2;
                }
                return 1;
            }
        });

        topDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 判断当前item的位置
                int itemPosition = parent.getChildAdapterPosition(view);
                if (parent.getLayoutManager() != null) {
                    // 首行的两个item顶部留出间距
                    if (itemPosition == 0 || itemPosition == 1) {
                        outRect.top = DensityUtils.dp2px(3.0F);
                    }
                }
            }
        };

        spacingDecoration = new SpacingDecoration(
                DensityUtils.dp2px(4.0F),
                DensityUtils.dp2px(10.0F),
                true,
                true,
                false);

        // Grid cards only open the detail screen. The launch and booking actions exist only on
        // list rows.
        gridDelegate = new CommonGameGridListDelegate((homeCardBean, position) -> {
            openGameDetail(homeCardBean, position);
        });
        gridAdapter = new GeneralTypeAdapter();
        gridAdapter.register(HomeGameCardBean.class, gridDelegate);
        gridAdapter.setOnLoadMoreListener(() -> {
            finishRefresh();
        });
    }

    /**
     * Builds the vertical list, whose rows send their actions to handleCardAction. listDecoration
     * adds no offsets beyond the default.
     */
    public void initLinearLayout() {
        linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

        listDelegate = new CommonGameItemViewDelegate(this::handleCardAction);
        listAdapter = new GeneralTypeAdapter();
        listAdapter.register(HomeGameCardBean.class, listDelegate);
        listAdapter.setOnLoadMoreListener(() -> {
        });

        listDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        };

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover_more;
    }


    @Override
    protected void initData() {

        // Both layouts are built up front so refreshList can switch between them without
        // rebuilding.
        initLinearLayout();

        initGridLayout();


        shuffleEnabled = "1".equals(AppConfigManager2.getInstance().getConfigValue(1020));

        // listGroup pages recyclerView with pageSize rows per request and is tied to this
        // fragment's lifecycle.
        listGroup = new SmartListGroup<HomeGameCardBean>()
                .bindRecyclerView(recyclerView, pageSize)
                .bindLifecycle(this);

        // Retry hook on the loading view. Without resetting lastMode, refreshList would find the
        // mode unchanged and return without fetching.
        mLoadingView.setOnDefaultLoadingListener(new DefaultLoadingView.OnDefaultLoadingListener() {
            @Override
            public void onRefresh() {
                if (listGroup != null) {
                    lastMode = -1; // 强制下次刷新布局
                    refreshList(); // 重新加载数据
                }
            }
        });


        // Runs the load the activity asked for before this view existed. Clearing the flag makes
        // it run only once.
        if (pendingLoad) {
            refreshList();
            pendingLoad = false;
        }
    }

    /**
     * Returns false until initData creates listGroup.
     */
    public boolean isLoading() {
        return listGroup != null && listGroup.isLoading;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * The view must be bound and initData must have run, because recyclerView, mLoadingView and
     * listGroup are used below without checks.
     */
    public void refreshList() {
        // Builds the layouts here as well if initData has not made them yet.
        if (linearLayoutManager == null) {
            initLinearLayout();
        }

        if (gridLayoutManager == null) {
            initGridLayout();
        }
        // Returns when the mode is the one last applied. For example, after a toggle to 1 on
        // another page this page still holds 0, so selecting it gets past here and lays out again.
        if (lastMode == AppConstants.sessionCounter) {
            return;
        }
        lastMode = AppConstants.sessionCounter;
        // List mode gets 24dp side margins and listDecoration only. Grid mode gets 10dp margins
        // with the top and spacing decorations.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        if (AppConstants.sessionCounter == 0) {
            params.setMarginStart(DensityUtils.dp2px(24.0F));
            params.setMarginEnd(DensityUtils.dp2px(24.0F));
            listGroup.setLayoutManager(linearLayoutManager)
                    .removeItemDecorations(listDecoration, topDecoration, spacingDecoration)
                    .addItemDecoration(listDecoration);
        } else {
            params.setMarginStart(DensityUtils.dp2px(10.0F));
            params.setMarginEnd(DensityUtils.dp2px(10.0F));
            listGroup.setLayoutManager(gridLayoutManager)
                    .removeItemDecorations(listDecoration, topDecoration, spacingDecoration)
                    .addItemDecoration(topDecoration)
                    .addItemDecoration(spacingDecoration);
        }
        recyclerView.setLayoutParams(params);
        // With more than one loaded item, the items are copied into the new mode's adapter and no
        // request is made. With one item or none, the list is fetched again through a new data
        // source.
        if (listGroup.getAdapter() != null && listGroup.getData().size() > 1) {
            List data = listGroup.getData();
            if (AppConstants.sessionCounter == 0) {

                recyclerView.setAdapter(listAdapter);
                listGroup.setAdapter(listAdapter);
                listAdapter.getItems().clear();
                listAdapter.addItems(data);
            } else {
                recyclerView.setAdapter(gridAdapter);
                listGroup.setAdapter(gridAdapter);
                gridAdapter.getItems().clear();
                gridAdapter.addItems(data);
            }
        } else {
            // The adapter is detached while the loading view shows. createAdapter later picks
            // listAdapter or gridAdapter by the mode in effect at that moment.
            recyclerView.setAdapter(null);
            mLoadingView.showLoading();
            listGroup.setDataSource(new ListDataSource<HomeGameCardBean>() {
                @Override
                public GeneralTypeAdapter createAdapter(List listData) {
                    return AppConstants.sessionCounter == 0 ? listAdapter : gridAdapter;
                }

                @Override
                public Observable<List<?>> loadPage(int page) {
                    // Each page request wraps the callback-based HTTP call in an Observable that
                    // SmartListGroup consumes.
                    return Observable.create((ObservableEmitter<List<?>> emitter) -> {
                        Type pageListType = new TypeToken<ArrayList<HomeGameCardBean>>() {
                        }.getType();
                        // Example for page 2 of category 7 on a tab with from 1 and sort 3:
                        // page=2, list_rows=50, mid=7, order=3. With from 0 the order key is left
                        // out.
                        Map<String, Object> params = new HashMap<>();
                        params.put("page", page);
                        params.put("list_rows", pageSize);
                        params.put("mid", categoryId);
                        if (from == 1) {
                            params.put("order", sortType);
                        }
                        OkhttpRequestUtil.getRequest(activity, ServiceInterface.game_gmg, params, new JsonResponseCallback<List<HomeGameCardBean>>(activity, pageListType) {
                            @Override
                            public void onNoData(int code, String msg) {
                                // On page 1 the empty state is shown and nothing is emitted. On
                                // later pages an empty list is emitted and the stream completes.
                                if (page == 1) {
                                    if (mLoadingView != null) {
                                        mLoadingView.showNoData();
                                    }
                                } else {
                                    emitter.onNext(new ArrayList<>());
                                    emitter.onComplete();
                                }
                            }

                            private void hideLoading() {
                                if (mLoadingView != null) {
                                    mLoadingView.setVisible(View.GONE);
                                }
                            }
                            @Override
                            public void onFailure(int code, String msg) {
                                // A page 1 failure shows the error view, whose retry runs
                                // refreshList again. Failures on later pages go to the stream as
                                // an error.
                                if (page == 1){
                                    if (mLoadingView != null) {
                                        mLoadingView.showError();
                                    }
                                } else {
                                    emitter.tryOnError(new Exception(msg));
                                }
                            }

                            @Override
                            public void onSuccess(List<HomeGameCardBean> response, int id) {
                                // Cards are cached first, then shuffled in place when enabled,
                                // then emitted without completing the stream.
                                GameCacheManager.getInstance().cacheGames(response);
                                if (shuffleEnabled) {
                                    Collections.shuffle(response);
                                }
                                emitter.onNext(response);
                                if (recyclerView != null) {
                                    // Skipped once the view is unbound; hideLoading also checks
                                    // mLoadingView before hiding it.
                                    recyclerView.postDelayed(this::hideLoading, 100L);
                                }
                            }
                        });
                    });
                }
            }).refresh();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            categoryId = arguments.getInt("ID");
            sortType = arguments.getInt("Sort");
            from = arguments.getInt("From");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Asks initData to load once. The activity calls this on the first page before that page's
     * view exists.
     */
    public void markPendingLoad() {
        pendingLoad = true;
    }
}
