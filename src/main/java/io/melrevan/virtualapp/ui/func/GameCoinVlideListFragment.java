/*
 * Shows a searchable, paged list of game cards and handles the actions on each card. initView
 * wires the search bar, the adapter and a SmartListGroup whose data source wraps each page request
 * in an Observable. requestPage sends the current keyword and page to the server and pushes the
 * result into that emitter, while first-page errors and empty results go to the loading view
 * instead. Search input and reload requests start the list again through refresh. Card actions
 * come from CommonGameItemViewDelegate into onGameItemAction, which opens a screen, starts a game,
 * or books or cancels, and a successful booking redraws the list.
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

import virtualapp.mvp.ResultCallback;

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
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.BookingManager;
import io.melrevan.virtualapp.manager.DownloadManager;
import io.melrevan.virtualapp.manager.GameCacheManager;
import io.melrevan.virtualapp.manager.WxGameManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.qqminigame.QQMiniGameActivity;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.ExcludeAdGameSearchTitleBarView;
import io.melrevan.virtualapp.view.ListDataSource;
import io.melrevan.virtualapp.view.SmartListGroup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameCoinVlideListFragment extends BaseLogicFragment {

    @BindView(R.id.view_search_bar)
    ExcludeAdGameSearchTitleBarView viewSearchBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.default_loading_view)
    DefaultLoadingView defaultLoadingView;

    private GeneralTypeAdapter adapter;
    private SmartListGroup listGroup;
    /**
     * Rows per page, passed both to bindRecyclerView and to the server as list_rows, so the list
     * and the server agree on page length.
     */
    private int pageSize = 20;
    /**
     * Read only when a page is requested, so it must be set before refresh; empty means no
     * key_word is sent.
     */
    private String keyword = "";
    private CommonGameItemViewDelegate gameItemDelegate;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exclude_ad_game_list;
    }

    /**
     * Dispatches on the action code from the item delegate; codes other than 1000, 1001, 1004 and
     * 1005 do nothing.
     */
    private void onGameItemAction(HomeGameCardBean bean, int type) {
        switch (type) {
            case 1000:
                int gameType = bean.getGameType();
                // For 1000, gameType 5 opens QQMiniGameActivity with the card's detail bean; other
                // types start through WxGameManager when it reports another launch type, else open
                // the detail screen by game id.
                if (gameType != 5) {
                    if (WxGameManager.getInstance().isOtherLaunchType(gameType)) {
                        WxGameManager.getInstance().startGame(bean.getGameDetailBean());
                    } else {
                        GameDetailActivity.startActivity(activity, bean.getGameId());
                    }
                } else {
                    GameDetailBean gameDetailBean = bean.getGameDetailBean();
                    QQMiniGameActivity.start(activity, gameDetailBean);
                }
                break;
            case 1001:
                int gameType2 = bean.getGameType();
                // For 1001, gameType 5 and the types WxGameManager calls wx game types return
                // early; every other type falls through to the arch request and then a download
                // launch.
                if (gameType2 == 5) {
                    GameDetailBean gameDetailBean = bean.getGameDetailBean();
                    QQMiniGameActivity.start(activity, gameDetailBean);
                    return;
                } else {
                    if (WxGameManager.getInstance().isWxGameType(gameType2)) {
                        WxGameManager.getInstance().startGame(bean.getGameDetailBean());
                        return;
                    }
                }
                // 获取架构信息
                ArchInfoManager.getInstance().requestArchInfo(activity, new ResultCallback<ArchInfoBean>() {
                    @Override
                    public void onResult(ArchInfoBean result) {
                        // The fetched ArchInfoBean is not read; the arch comes from the card bean
                        // and is copied onto the download's detail bean before launchGame.
                        GameDownloadBean gameDownloadBean = bean.getGameDownloadBean();
                        gameDownloadBean.getGameDetailBean().setArch(bean.getArch());
                        DownloadManager.getInstance().launchGame(activity, gameDownloadBean);
                    }
                });
                break;
            case 1004:
                // Casts the host to AppCompatActivity, so this fragment must live in one; booking
                // and cancelling both pass the game id as a string.
                BookingManager.getInstance().book((AppCompatActivity) activity, String.valueOf(bean.getGameId()), bean.getBookingTime(), this::onBookingResult);
                break;
            case 1005:
                BookingManager.getInstance().cancelBooking((AppCompatActivity) activity, String.valueOf(bean.getGameId()), this::onNotifyResult);
                break;
        }
    }

    private void onBookingResult(Object o, int code) {
        // Only code 200 redraws, and the whole adapter is notified because the changed card is not
        // tracked.
        if (code == 200) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void onNotifyResult(Object o, int code) {
        if (code == 200) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void initView() {
        // The adapter is built before the data source, because createAdapter registers the card
        // delegate on this same instance.
        adapter = new GeneralTypeAdapter();
        listGroup = new SmartListGroup<>();

        defaultLoadingView.setNoDataText("未找到您查找的游戏～");
        viewSearchBar.setGameSearchTitleBarListener(new ExcludeAdGameSearchTitleBarView.SearchBarListener() {
            @Override
            public void onKeywordChange(String msg) {
                // Typing and searching both store the text and restart the list from its first
                // page, so results always match the latest keyword.
                keyword = msg;
                if (listGroup != null) {
                    listGroup.refresh();
                }
            }

            @Override
            public void onSearch(String key) {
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

        gameItemDelegate = new CommonGameItemViewDelegate(this::onGameItemAction);

        listGroup
                .bindRecyclerView(recyclerView, pageSize)
                .setContext(activity)
                .setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false))
                .setDataSource(new ListDataSource() {
                    @Override
                    public GeneralTypeAdapter createAdapter(List data) {
                        // The data argument is not read; the shared adapter is returned with the
                        // card delegate and the reload hook registered on each call.
                        adapter.register(HomeGameCardBean.class, gameItemDelegate);
                        adapter.setOnReloadListener(() -> reloadList());
                        return adapter;
                    }

                    @Override
                    public Observable<List<?>> loadPage(int page) {
                        // Observable.create is lazy, so the request is sent only when the list
                        // group subscribes, with this page number captured.
                        return Observable.create(emitter -> requestPage(page, emitter));
                    }
                })
                .refresh();
    }

    private void reloadList() {
        if (listGroup != null) {
            listGroup.refresh();
        }
    }

    /**
     * Example: page 2 with keyword "abc" sends page=2, list_rows=20, key_word=abc; with an empty
     * keyword only page and list_rows are sent.
     */
    private void requestPage(int page, ObservableEmitter emitter) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("list_rows", pageSize);
        if (!TextUtils.isEmpty(keyword)) {
            map.put("key_word", keyword);
        }

        // The anonymous TypeToken subclass keeps the generic ArrayList<HomeGameCardBean> type,
        // which a plain class literal cannot express, for the callback to parse into.
        Type type = new TypeToken<ArrayList<HomeGameCardBean>>() {}.getType();
        OkhttpRequestUtil.getRequest(activity, ServiceInterface.game_gtul,
                map, new JsonResponseCallback<ArrayList<HomeGameCardBean>>(activity, type) {
                    @Override
                    public void onFailure(int code, String errorMsg) {
                        // A first-page failure swaps in the error view; a later page only sets
                        // load-more state 2 on the adapter and leaves the shown items in place.
                        if (page == 1) {
                            defaultLoadingView.showError();
                        } else {
                            adapter.setLoadMoreState(2);
                        }
                    }

                    @Override
                    public void onNoData(int code, String errorMsg) {
                        // On page 1 the empty view shows the no-data text set in initView; on
                        // later pages an empty list is emitted and the stream completes.
                        if (page == 1) {
                            defaultLoadingView.showNoData();
                        } else {
                            emitter.onNext(new ArrayList<>());
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<HomeGameCardBean> response, int id) {
                        // Cards are cached before they are emitted, so the cache holds them by the
                        // time the list shows them.
                        GameCacheManager.getInstance().cacheGames(response);
                        emitter.onNext(response);
                        emitter.onComplete();
                        // Posting to the loading view runs hideLoading on the UI thread after this
                        // callback; it runs after every successful page, not only the first.
                        defaultLoadingView.post(() -> hideLoading());
                    }
                });
    }

    private void hideLoading() {
        // The binding nulls this field on unbind, so a runnable posted before teardown may find it
        // gone.
        if (defaultLoadingView != null) {
            defaultLoadingView.setVisible(View.GONE);
        }
    }

}
