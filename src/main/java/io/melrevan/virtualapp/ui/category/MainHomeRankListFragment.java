/*
 * Shows one ranking as a paged vertical RecyclerView, where the rankId argument picks the ranking.
 * initView reads the argument, initList builds the adapter, row delegate, SmartListGroup and retry
 * handler, and loadData then installs a data source and starts the first refresh. That order
 * matters because loadData uses listGroup. Each page is fetched from the mainHomeMoreData
 * endpoint, and the result is pushed back to SmartListGroup through an RxJava emitter.
 * onItemAction turns row actions from the delegate into the mini-game, detail, launch-or-download
 * and booking flows.
 */
package io.melrevan.virtualapp.ui.category;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.calromex.yunyou.R;

import virtualapp.mvp.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.RankGameListViewDelegate;
import io.melrevan.virtualapp.bean.ArchInfoBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.BookingManager;
import io.melrevan.virtualapp.manager.DownloadManager;
import io.melrevan.virtualapp.manager.GameCacheManager;
import io.melrevan.virtualapp.manager.WxGameManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.qqminigame.QQMiniGameActivity;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.ListDataSource;
import io.melrevan.virtualapp.view.SmartListGroup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainHomeRankListFragment extends BaseLogicFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.loadingView)
    DefaultLoadingView mLoadingView;
    /**
     * Rows per page given to SmartListGroup. requestPage sends the same count as the literal "20".
     */
    private int pageSize = 20;
    private LinearLayoutManager layoutManager;
    private SmartListGroup listGroup;
    /**
     * initList replaces this instance before any data source is installed, so createAdapter
     * returns the one that has the rank delegate registered.
     */
    private GeneralTypeAdapter adapter = new GeneralTypeAdapter();
    private RankGameListViewDelegate rankDelegate;

    /**
     * Set from the arguments in initView and sent as module_id with every page request.
     */
    private String rankId;

    /**
     * Action codes come from RankGameListViewDelegate. 1000 opens a page or launches the game,
     * 1001 launches or downloads, 1004 books and 1005 cancels the booking. Other codes do nothing.
     */
    private void onItemAction(HomeGameBean bean, int type) {
        if (type == 1000) {
            // Type 5 rows skip the detail page and open the QQ mini-game screen. For other types,
            // WxGameManager decides whether the game starts directly or the detail activity opens
            // with the bean id.
            final int item_type = bean.getGameType();
            if (item_type == 5) {
                // QQ小游戏类型直接打开小游戏页面
                GameDetailBean detailBean = bean.getGameDetailBean();
                QQMiniGameActivity.start(mActivity, detailBean);
            } else {
                if (WxGameManager.getInstance().isOtherLaunchType(item_type)) {
                    WxGameManager.getInstance().startGame(bean.getGameDetailBean());
                } else {
                    GameDetailActivity.startActivity(mActivity, bean.getId());
                }
            }

        } else if (type == 1001) {
            final int item_type = bean.getGameType();
            if (item_type == 5) {
                // QQ小游戏类型直接打开小游戏页面
                GameDetailBean detailBean = bean.getGameDetailBean();
                QQMiniGameActivity.start(mActivity, detailBean);
                return;
            }


            // This check uses isWxGameType, whereas the 1000 branch uses isOtherLaunchType. Only
            // types it matches start directly, and all others go through the arch-info request
            // below.
            if (WxGameManager.getInstance().isWxGameType(item_type)) {
                WxGameManager.getInstance().startGame(bean.getGameDetailBean());
                return;
            }

            // Launching waits for the arch-info callback. The callback's result is not read: the
            // row bean's own arch is copied into the detail bean of its download bean before
            // DownloadManager launches.
            ArchInfoManager.getInstance().requestArchInfo(mActivity, new ResultCallback<ArchInfoBean>() {
                @Override
                public void onResult(ArchInfoBean result) {
                    GameDownloadBean gameDownloadBean = bean.getGameDownloadBean();

                    GameDetailBean gameDetailBean = gameDownloadBean.getGameDetailBean();
                    gameDetailBean.setArch(bean.getArch());

                    DownloadManager.getInstance().launchGame(mActivity, gameDownloadBean);
                }
            });
        } else if (type == 1004) {
            // 预约
            BookingManager.getInstance().book((AppCompatActivity) mActivity, String.valueOf(bean.getId()), bean.getBookingTime(), (result, code) ->
                    onBookingResult(result, code));
        } else if (type == 1005) {
            // Both booking and cancelling cast mActivity to AppCompatActivity, so the host must be
            // one. Only book receives the booking time.
            BookingManager.getInstance().cancelBooking((AppCompatActivity) mActivity, String.valueOf(bean.getId()), (result, code) ->
                    onSubscribeResult(result, code));
        }
    }

    /**
     * A 200 code redraws every row so booking state shows the change. Other codes leave the list
     * untouched.
     */
    private void onBookingResult(Object result, int code) {
        if (code == 200) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Handles cancellation results the same way as onBookingResult.
     */
    private void onSubscribeResult(Object result, int code) {
        if (code == 200) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Must run after initList, because listGroup is created there. The trailing refresh starts
     * loading at once.
     */
    private void loadData() {
        listGroup.setDataSource(new ListDataSource() {
            @Override
            public GeneralTypeAdapter createAdapter(List listData) {
                return adapter;
            }

            @Override
            public Observable<List<?>> loadPage(int pageIndex) {
                // Observable.create defers the HTTP call until SmartListGroup subscribes. The
                // emitter is passed on so the response callback can emit and complete.
                return Observable.create(emitter -> requestPage(pageIndex, emitter));
            }


            private void requestPage(final int pageIndex, ObservableEmitter<List<?>> emitter) throws Exception {
                Map<String, Object> map = new HashMap<>();
                // page is the index supplied by SmartListGroup. The failure and no-data branches
                // treat 1 as the first page.
                map.put("list_rows", "20");
                map.put("page", pageIndex);
                map.put("module_id", rankId);
                // The TypeToken keeps the generic List<HomeGameBean> type for JSON parsing, which
                // a plain class literal cannot express.
                Type type = new TypeToken<List<HomeGameBean>>() {
                }.getType();
                OkhttpRequestUtil.getRequest(mActivity, ServiceInterface.mainHomeMoreData, map, new JsonResponseCallback<List<HomeGameBean>>(mActivity, type) {

                    @Override
                    public void onFailure(int code, String msg) {
                        // A first-page failure shows the loading view's error state and emits
                        // nothing. On a later page, such as page 3, an empty list is emitted and
                        // the stream completes.
                        if (pageIndex == 1) {
                            mLoadingView.showError();
                        } else {
                            emitter.onNext(new ArrayList<>());
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onNoData(int code, String errorMsg) {
                        // On page 1 an empty result shows the no-data state. Later pages emit an
                        // empty list and complete, just as on failure.
                        if (pageIndex == 1) {
                            mLoadingView.showNoData();
                        } else {
                            emitter.onNext(new ArrayList<>());
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onSuccess(List<HomeGameBean> list, int id) {
                        // Games are cached before they are emitted. The loading overlay is hidden
                        // after every successful page.
                        GameCacheManager.getInstance().cacheGames(list);
                        emitter.onNext(list);
                        emitter.onComplete();
                        mLoadingView.setVisible(View.GONE);
                    }


                });
            }

        }).refresh();
    }

    /**
     * The id is stored in the arguments Bundle under "rankId", so it is restored when the fragment
     * is recreated.
     */
    public static MainHomeRankListFragment newInstance(String rankId) {
        MainHomeRankListFragment fragment = new MainHomeRankListFragment();
        Bundle args = new Bundle();
        args.putString("rankId", rankId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_only_ver_rv_view;
    }

    public void initList() {
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);

        // The delegate reports each row action as a bean and a type code, and onItemAction
        // interprets the code.
        rankDelegate = new RankGameListViewDelegate((bean, type) -> {
            onItemAction(bean, type);
        });

        adapter = new GeneralTypeAdapter();
        adapter.register(HomeGameBean.class, rankDelegate);
        adapter.setOnLoadMoreListener(() -> {
        });
        // Binds the RecyclerView with pageSize, uses this fragment as the lifecycle, and sets the
        // vertical layout manager.
        listGroup = new SmartListGroup<>()
                .bindRecyclerView(recyclerView, pageSize)
                .bindLifecycle(MainHomeRankListFragment.this)
                .setLayoutManager(layoutManager);

        // The retry action in the loading view's error or empty state calls refresh. The null
        // check covers a tap before listGroup exists.
        mLoadingView.setOnDefaultLoadingListener(new DefaultLoadingView.OnDefaultLoadingListener() {
            @Override
            public void onRefresh() {
                if (listGroup != null) {
                    listGroup.refresh();
                }
            }
        });

    }

    @Override
    protected void initView() {
        // Without arguments nothing is built or loaded.
        if (getArguments() != null) {
            rankId = getArguments().getString("rankId");
            initList();
            loadData();
        }
    }
}
