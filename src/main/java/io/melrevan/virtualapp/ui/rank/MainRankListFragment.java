/*
 * Shows one ranking tab as a paged list. newInstance packs the tab bean and optional rule text
 * into arguments; initView reads them back and registers with EventBus; onLazyLoad builds a
 * SmartListGroup whose data source calls requestPage for each page index, and the request callback
 * pushes rows (a rule header on page 1, then games) through an RxJava emitter. Row actions go to
 * onGameAction, which opens a detail page or mini game, launches a game, or books or cancels a
 * booking, depending on the view id and game type. Bus events refresh the list or only redraw its
 * rows.
 */
package io.melrevan.virtualapp.ui.rank;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.DensityUtils;

import virtualapp.mvp.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.RankGameListViewDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.RankGameTopViewDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.RankTopDelegate;
import io.melrevan.virtualapp.bean.ArchInfoBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.bean.RankTabBean;
import io.melrevan.virtualapp.bean.RankTitleBean;
import io.melrevan.virtualapp.bean.event.GameListRefreshEvent;
import io.melrevan.virtualapp.bean.event.ReservationUpdateEvent;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.WxGameManager;
import io.melrevan.virtualapp.manager.GameCacheManager;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.BookingManager;
import io.melrevan.virtualapp.manager.DownloadManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.qqminigame.QQMiniGameActivity;
import io.melrevan.virtualapp.utils.EventLogger;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.SmartListGroup;
import io.melrevan.virtualapp.view.ListDataSource;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainRankListFragment extends BaseLogicFragment {

    /**
     * Responses carrying this id are cached and hide the loading view, but onSuccess does not emit
     * them to the list.
     */
    public static final int REQUEST_ID_SILENT = 2;

    public static final int VIEW_TYPE_HEADER = 3;
    public static final int VIEW_TYPE_FOOTER = 4;


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.defaultLoading_view)
    DefaultLoadingView mLoadingView;

    private RankTabBean tabBean;
    private int currentPage;
    /**
     * Passed to bindRecyclerView and sent as list_rows, so each requested page asks for 20 games.
     */
    private int pageSize = 20;
    /**
     * Replaced by createAdapter; the failure and no-data checks read the current instance.
     */
    private GeneralTypeAdapter adapter = new GeneralTypeAdapter();
    private SmartListGroup listGroup;
    private List<Object> items;
    /**
     * Null when the tab has no rule text; otherwise it is put at the top of page 1.
     */
    private RankTitleBean ruleTitle;
    private RankGameTopViewDelegate topDelegate;
    private RankGameListViewDelegate listDelegate;

    /**
     * Requires at least one argument; the first becomes the "type" argument only if it is a
     * RankTabBean, and the second must be a String and is stored only when non-empty.
     */
    public static MainRankListFragment newInstance(Object... args) {
        MainRankListFragment homeNewGameFragment = new MainRankListFragment();
        Bundle bundle = new Bundle();
        if (args[0] instanceof RankTabBean) {
            bundle.putSerializable("type", (Serializable) args[0]);
        }
        if (args.length > 1) {
            String desc = (String) args[1];
            if (!TextUtils.isEmpty(desc)) {
                bundle.putString("rule_desc", desc);
            }
        }
        homeNewGameFragment.setArguments(bundle);
        return homeNewGameFragment;
    }

    private void initListGroup() {
        listGroup = new SmartListGroup<>()
                .bindRecyclerView(recyclerView, pageSize)
                .setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false))
                .addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // Only adapter position 0 gets a 5dp top gap, and only when that item is a
                        // game: with a rule header first, the header sits flush and the first game
                        // gets 0.
                        int position = parent.getChildAdapterPosition(view);

                        if (position == 0 && !listGroup.getData().isEmpty()
                                && listGroup.getData().get(position) instanceof HomeGameBean) {
                            outRect.top = DensityUtils.dp2px(5);
                        } else {
                            outRect.top = 0;
                        }
                    }
                }).setDataSource(new ListDataSource<Object>() {

                    @Override
                    public GeneralTypeAdapter createAdapter(List listData) {
                        // Row actions from the list delegate go to onGameAction; onSuccess later
                        // sets the header flag on this same delegate.
                        listDelegate = new RankGameListViewDelegate((rankGameBean, viewId) -> onGameAction(rankGameBean, viewId));
                        adapter = new GeneralTypeAdapter();
                        adapter.register(HomeGameBean.class, listDelegate);
                        adapter.register(RankTitleBean.class, new RankTopDelegate());
                        adapter.setOnLoadMoreListener(() -> {

                        });
                        return adapter;
                    }

                    @Override
                    public Observable<List<?>> loadPage(int index) {
                        // Each page load wraps requestPage in a new Observable, and the request
                        // callback emits that page's rows into it.
                        return Observable.create(emitter -> requestPage(index, emitter));
                    }
                }).refresh();
    }

    private void onGameAction(HomeGameBean bean, int viewId) {
        // Game type 5 is a QQ mini game
        if (viewId == 1000) {
            int gameType = bean.getGameType();
            if (gameType == 5) {
                GameDetailBean gameBean = bean.getGameDetailBean();
                QQMiniGameActivity.start(mContext, gameBean);
            } else if (WxGameManager.getInstance().isOtherLaunchType(gameType)) {
                WxGameManager.getInstance().startGame(bean.getGameDetailBean());
            } else {
                GameDetailActivity.startActivity(mActivity, bean.getId());
            }
        } else if (viewId == 1001) {
            int gameType = bean.getGameType();
            if (gameType == 5) {
                GameDetailBean gameBean = bean.getGameDetailBean();
                QQMiniGameActivity.start(mContext, gameBean);
            } else if (WxGameManager.getInstance().isWxGameType(gameType)) {
                WxGameManager.getInstance().startGame(bean.getGameDetailBean());
            } else {
                ArchInfoManager.getInstance()
                        .requestArchInfo(mContext, new ResultCallback<ArchInfoBean>() {
                            @Override
                            public void onResult(ArchInfoBean result) {
                                // The result itself is not read: the row's own arch is copied onto
                                // the download bean's detail before DownloadManager launches it.
                                GameDownloadBean gameDownloadBean = bean.getGameDownloadBean();
                                gameDownloadBean.getGameDetailBean().setArch(bean.getArch());
                                DownloadManager.getInstance().launchGame(mActivity, gameDownloadBean);
                            }
                        });
            }
        } else if (viewId == 1004) {
            // The cast requires the host activity to be an AppCompatActivity; 1004 books the game
            // and 1005 cancels its booking.
            BookingManager.getInstance().book((AppCompatActivity) mActivity, String.valueOf(bean.getId()),
                    bean.getBookingTime(), (o, rCode) -> {
                        onBookingResult(o, rCode);
                    });
        } else if (viewId == 1005) {
            BookingManager.getInstance().cancelBooking((AppCompatActivity) mActivity, String.valueOf(bean.getId()), (o, rCode) -> {
                onSubscribeResult(o, rCode);
            });
        }
    }

    private void onSubscribeResult(Object o, int rCode) {
        // Only a 200 result redraws every row; no data is fetched again.
        if (rCode == 200) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void onBookingResult(Object o, int rCode) {
        if (rCode == 200) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_rank_list;
    }

    /**
     * Page indexes start at 1, which the checks below treat as the first page; tabBean must be
     * set, since its flag goes into the query.
     */
    private void requestPage(int pageIndex, ObservableEmitter emitter) throws Exception {
        Type type = new TypeToken<ArrayList<HomeGameBean>>() {
        }.getType();

        Map<String, Object> map = new HashMap<>();
        map.put("page", pageIndex);
        map.put("list_rows", pageSize);
        map.put("flag", tabBean.getFlag());
        OkhttpRequestUtil.sendRequest(mContext, true, ServiceInterface.rank, map, new JsonResponseCallback<List<HomeGameBean>>(mContext, type) {
            @Override
            public void onFailure(int responseCode, String msg) {
                // The error screen appears only on page 1 while the adapter holds at most one
                // item; failures on later pages leave the shown rows as they are.
                if (pageIndex == 1 && adapter.getItemCount() <= 1) {
                    if (mLoadingView != null) {
                        mLoadingView.showError();
                    }
                }
            }

            @Override
            public void onNoData(int responseCode, String msg) {
                // An empty first page shows the empty screen without emitting; an empty later page
                // emits an empty list and completes the stream.
                if (pageIndex == 1 && adapter.getItemCount() <= 1) {
                    if (mLoadingView != null) {
                        mLoadingView.showEmpty();
                    }
                } else {
                    emitter.onNext(new ArrayList<>());
                    emitter.onComplete();
                }
            }

            @Override
            public void onSuccess(List<HomeGameBean> response, int id) {
                // Every returned game is cached before the rows are built.
                GameCacheManager.getInstance().cacheGames(response);
                List<Object> list = new ArrayList<>();
                // The rule description is shown as a header on the first page only
                if (ruleTitle != null && pageIndex == 1) {
                    list.add(ruleTitle);
                    listDelegate.setHasHeader(true);
                }

                // Flag 6 tabs read the user's bookings again; the rows redraw once they are kept.
                if (tabBean.getFlag() == 6) {
                    BookingManager.getInstance().refreshBookings(mActivity, true);
                }
                // Games follow the optional header: page 1 with rule text and 20 games emits 21
                // items, while page 2 emits 20.
                list.addAll(response);
                // A silent response is not emitted, but the loading view is still hidden below.
                if (id != REQUEST_ID_SILENT) {
                    emitter.onNext(list);
                }
                // The view may already be unbound when a late response arrives, hence the null
                // check.
                if (mLoadingView != null) {
                    mLoadingView.setVisible(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();

        // The list is built only on lazy load, so refresh events and retries before that see a
        // null listGroup and do nothing.
        initListGroup();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the register call made in initView.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Retry handler for the loading view; before the lazy load it does nothing, because listGroup
     * is still null.
     */
    private void reloadWithLoading() {
        if (listGroup != null) {
            if (mLoadingView != null) {
                mLoadingView.setVisible(View.VISIBLE);
            }
            listGroup.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tabBean != null) {
            // Logs the tab title each time this page resumes; the parent's pager resumes only the
            // visible page.
            EventLogger.log(tabBean.getTitle());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshListData(GameListRefreshEvent event) {
        // Events are ignored while a page is loading.
        if (listGroup != null && !listGroup.isLoading) {
            if (tabBean != null && tabBean.getFlag() == 6) {
                // The bookings are read again (the first page does it too) before the refresh.
                BookingManager.getInstance().refreshBookings(mActivity, false);
                // Both arguments are ignored; the call only refreshes the list.
                onReservationSynced(null, 0);
            } else {
                listGroup.refresh();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshReservationData(ReservationUpdateEvent event) {
        // Redraws rows from the data already held, without a new request.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Both parameters are unused; it always refreshes the whole list from page one.
     */
    private void onReservationSynced(Object o, int rCode) {
        listGroup.refresh();
    }

    @Override
    protected void initView() {
        // Registered before the arguments are read, and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            tabBean = (RankTabBean) getArguments().getSerializable("type");
            if (!TextUtils.isEmpty(getArguments().getString("rule_desc"))) {
                ruleTitle = new RankTitleBean(getArguments().getString("rule_desc"));
            }
        }
        mLoadingView.setOnDefaultLoadingListener(() -> reloadWithLoading());
    }
}
