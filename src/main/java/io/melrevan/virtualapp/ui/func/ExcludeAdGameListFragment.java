/*
 * Shows a searchable, paged list of game cards loaded from the server, and handles the actions
 * raised from each card. The search bar stores the keyword and refreshes the SmartListGroup. The
 * group calls loadPage, which builds request parameters from the page, pageSize and keyword, and
 * turns the HTTP callbacks into an Observable emission. Card callbacks go through onItemAction,
 * which opens, launches, books or cancels a booking depending on the action code and game type.
 * The DefaultLoadingView covers the list for first-page errors or empty results, and is hidden
 * after a successful load.
 */
package io.melrevan.virtualapp.ui.func;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.calromex.yunyou.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.CommonGameItemViewDelegate;
import io.melrevan.virtualapp.bean.ArchInfoBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.WxGameManager;
import io.melrevan.virtualapp.manager.GameCacheManager;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.BookingManager;
import io.melrevan.virtualapp.manager.DownloadManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.qqminigame.QQMiniGameActivity;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.ExcludeAdGameSearchTitleBarView;
import io.melrevan.virtualapp.view.SmartListGroup;
import io.melrevan.virtualapp.view.ListDataSource;
import virtualapp.mvp.ResultCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExcludeAdGameListFragment extends BaseLogicFragment {
    @BindView(R.id.view_search_bar)
    ExcludeAdGameSearchTitleBarView viewSearchBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.default_loading_view)
    DefaultLoadingView defaultLoadingView;
    private GeneralTypeAdapter adapter;
    private SmartListGroup listGroup;
    /**
     * One value serves as both the page size given to the list group and the list_rows request
     * parameter, so changing it here keeps the two in step.
     */
    private int pageSize = 20;
    /**
     * Starts empty, so the first load sends no key_word. The search bar callbacks overwrite it,
     * and requestGameList reads it each time a page is requested, not when the data source is
     * built.
     */
    private String keyword = "";
    private CommonGameItemViewDelegate itemDelegate;

    /**
     * Action codes other than 1000, 1001, 1004 and 1005 are ignored. Codes 1000 and 1001 both send
     * game type 5 to the QQ mini game screen, then differ: 1000 checks isOtherLaunchType and
     * otherwise opens the detail page by game id, while 1001 checks isWxGameType and otherwise
     * goes through the download launch.
     */
    private void onItemAction(HomeGameCardBean item, int actionType) {
        if (actionType == 1000) {
            int gameType = item.getGameType();
            if (gameType == 5) {
                GameDetailBean gameDetailBean = item.getGameDetailBean();
                QQMiniGameActivity.start(activity, gameDetailBean);
            } else if (WxGameManager.getInstance().isOtherLaunchType(gameType)) {
                WxGameManager.getInstance().startGame(item.getGameDetailBean());
            } else {
                GameDetailActivity.startActivity(activity, item.getGameId());
            }
        } else if (actionType == 1001) {
            int gameType = item.getGameType();
            if (gameType == 5) {
                GameDetailBean gameDetailBean = item.getGameDetailBean();
                QQMiniGameActivity.start(activity, gameDetailBean);
            } else if (WxGameManager.getInstance().isWxGameType(gameType)) {
                WxGameManager.getInstance().startGame(item.getGameDetailBean());
            } else {
                // The launch waits for the arch info request. The item's arch is copied into the
                // download bean's detail bean before DownloadManager launches it, and the
                // callback's result itself is not read.
                ArchInfoManager.getInstance().requestArchInfo(activity, new ResultCallback<ArchInfoBean>() {
                    @Override
                    public void onResult(ArchInfoBean result) {
                        GameDownloadBean gameDownloadBean = item.getGameDownloadBean();
                        gameDownloadBean.getGameDetailBean().setArch(item.getArch());
                        DownloadManager.getInstance().launchGame(activity, gameDownloadBean);
                    }
                });
            }
        } else if (actionType == 1004) {
            // Both booking calls cast the host to AppCompatActivity, so for codes 1004 and 1005
            // the fragment must sit in an AppCompatActivity or the cast throws ClassCastException.
            BookingManager.getInstance().book((AppCompatActivity) activity,
                            String.valueOf(item.getGameId()),
                            item.getBookingTime(),
                            (result, code) -> onBookingResult(result, code));
        } else if (actionType == 1005) {
            BookingManager.getInstance().cancelBooking((AppCompatActivity) activity,
                            String.valueOf(item.getGameId()),
                            (result, code) -> onSubscribeResult(result, code));
        }
    }

    /**
     * Only code 200 triggers a redraw, and the result object is unused. The whole adapter is
     * notified rather than one row, so every visible card rebinds; onSubscribeResult does the same
     * after a cancellation.
     */
    private void onBookingResult(Object result, int code) {
        if (code == 200) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void onSubscribeResult(Object result, int code) {
        if (code == 200) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exclude_ad_game_list;
    }

    @Override
    protected void initView() {
        // The adapter and list group are created before the search bar listener is attached, so
        // the listener's null checks on listGroup already pass on its first callback.
        adapter = new GeneralTypeAdapter();
        listGroup = new SmartListGroup();
        defaultLoadingView.setNoDataText("未找到您查找的游戏～");
        viewSearchBar.setGameSearchTitleBarListener(new ExcludeAdGameSearchTitleBarView.SearchBarListener() {
            @Override
            public void onSearch(String msg) {
                // Searching and every keyword change both trigger a refresh, and the new keyword
                // is picked up when the next page request is built.
                keyword = msg;

                if (listGroup != null) {
                    listGroup.refresh();
                }
            }

            @Override
            public void onKeywordChange(String key) {
                keyword = key;

                if (listGroup != null) {
                    listGroup.refresh();
                }
            }

            @Override
            public void onBack() {
                activity.finish();
            }
        });


        // Every card action from the delegate is forwarded to onItemAction with the bean and its
        // action code.
        itemDelegate = new CommonGameItemViewDelegate((bean, code) -> {
            // 回调事件
            onItemAction(bean, code);
        });
        listGroup.bindRecyclerView(recyclerView, pageSize)
                .setContext(activity)
                .setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false))
                .setDataSource(new ListDataSource() {
                    @Override
                    public GeneralTypeAdapter createAdapter(List listData) {
                        adapter.register(HomeGameCardBean.class, itemDelegate);
                        adapter.setOnReloadListener(() -> refreshList());
                        return adapter;
                    }

                    @Override
                    public Observable<List<?>> loadPage(int page) {
                        // Wraps the callback-based HTTP request in an Observable. Nothing is
                        // emitted until one of the callbacks below fires, and each subscription
                        // sends a new request.
                        return Observable.create(emitter -> requestGameList(page, emitter));
                    }

                    private void refreshList() {
                        if (listGroup != null) {
                            listGroup.refresh();
                        }
                    }

                    private void requestGameList(int page, ObservableEmitter<? super List<?>> emitter) throws Exception {
                        Map<String, Object> map = new HashMap<>();
                        // Example: page 2 with an empty keyword sends only page=2 and
                        // list_rows=20, and a non-empty keyword adds key_word. TextUtils.isEmpty
                        // treats null the same as an empty string.
                        map.put("page", page);
                        map.put("list_rows", pageSize);
                        if (!TextUtils.isEmpty(keyword)) {
                            map.put("key_word", keyword);
                        }
                        // The anonymous TypeToken subclass keeps the generic
                        // ArrayList<HomeGameCardBean> type, which the JSON callback needs to parse
                        // the list.
                        Type type = new TypeToken<ArrayList<HomeGameCardBean>>(){}.getType();
                        OkhttpRequestUtil.getRequest(activity, ServiceInterface.getExcludeAdGameList,
                                map, new JsonResponseCallback<ArrayList<HomeGameCardBean>>(activity, type) {
                                    @Override
                                    public void onFailure(int code, String errorMsg) {
                                        if (page == 1) {
                                            defaultLoadingView.showNetError();
                                        } else {
                                            adapter.setLoadMoreState(2);
                                        }
                                    }

                                    @Override
                                    public void onNoData(int code, String errorMsg) {
                                        // On page 1 this shows the no-data text set in initView.
                                        // On later pages it emits an empty list and completes, so
                                        // the list group receives an empty page.
                                        if (page == 1) {
                                            defaultLoadingView.showNoData();
                                        } else {
                                            emitter.onNext(new ArrayList<>());
                                            emitter.onComplete();
                                        }
                                    }

                                    private void hideLoadingView() {
                                        // The check is needed because this runs later through
                                        // post, and unbind may have nulled the field by then.
                                        if (defaultLoadingView != null) {
                                            defaultLoadingView.setVisible(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(ArrayList<HomeGameCardBean> response, int id) {
                                        // Games are cached before they are emitted. The loading
                                        // view is then hidden on a posted message, after the
                                        // emission has completed.
                                        GameCacheManager.getInstance().cacheGames(response);
                                        emitter.onNext(response);
                                        emitter.onComplete();
                                        defaultLoadingView.post(() -> hideLoadingView());
                                    }
                                });
                    }
                })
                .refresh();
    }

}
