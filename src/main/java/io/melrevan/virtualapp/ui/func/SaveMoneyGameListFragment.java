/*
 * Shows the savings-card games as a paged list built on SmartListGroup. initView binds the group
 * to the RecyclerView with pages of PAGE_SIZE. Its data source builds an adapter that draws each
 * HomeGameCardBean with SaveMoneyGameItemViewDelegate, and loads each page by wrapping requestPage
 * in an Observable. onLazyLoad and the loading view's retry both call refresh. Card taps and
 * buttons come back to onItemAction, which chooses by game type and action code. Booking changes
 * redraw the list through onBookingChanged.
 */
package io.melrevan.virtualapp.ui.func;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.google.gson.reflect.TypeToken;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.SaveMoneyGameItemViewDelegate;
import io.melrevan.virtualapp.bean.ArchInfoBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.http.ErrorThrowable;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.BookingManager;
import io.melrevan.virtualapp.manager.DownloadManager;
import io.melrevan.virtualapp.manager.WxGameManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.qqminigame.QQMiniGameActivity;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.ListDataSource;
import io.melrevan.virtualapp.view.SmartListGroup;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import virtualapp.mvp.ResultCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省钱卡可用游戏 (FunctionActivity page 55): the games the savings card can be used in, a page at a
 * time. A card opens the game; its button downloads or starts it, or books or unbooks a game not
 * out yet.
 */
public class SaveMoneyGameListFragment extends BaseLogicFragment {
    /**
     * Used both as the list group's page size and as the list_rows the server is asked for, so the
     * two stay equal.
     */
    private static final int PAGE_SIZE = 20;

    private RecyclerView recyclerView;
    private DefaultLoadingView mLoadingView;
    private SmartListGroup<HomeGameCardBean> listGroup;

    @Override
    protected int getLayoutId() {
        return R.layout.common_recyclerview_layout;
    }

    @Override
    protected void initView() {
        recyclerView = getViewById(R.id.recyclerView);
        mLoadingView = getViewById(R.id.defaultLoading_view);
        mLoadingView.setNoDataText(getString(R.string.save_money_game_list_empty));
        listGroup = new SmartListGroup<HomeGameCardBean>()
                .bindRecyclerView(recyclerView, PAGE_SIZE)
                .bindLifecycle(this)
                .setDataSource(new ListDataSource<HomeGameCardBean>() {
                    @Override
                    public GeneralTypeAdapter createAdapter(List<?> data) {
                        GeneralTypeAdapter adapter = new GeneralTypeAdapter();
                        // The delegate reports taps through onItemAction with the game and an
                        // action code.
                        adapter.register(HomeGameCardBean.class, new SaveMoneyGameItemViewDelegate(SaveMoneyGameListFragment.this::onItemAction));
                        return adapter;
                    }

                    @Override
                    public Observable<List<?>> loadPage(int page) {
                        // Observable.create runs requestPage on each subscription. Each request
                        // ends the stream with one list and completion, or with one error.
                        return Observable.create(emitter -> requestPage(page, emitter));
                    }
                });
        // A retry refreshes the whole list; the first-page callbacks in requestPage then set the
        // loading view again.
        mLoadingView.setOnDefaultLoadingListener(() -> listGroup.refresh());
    }

    @Override
    protected void onLazyLoad() {
        // Loading is shown only for this first load; requestPage hides it on any successful page.
        mLoadingView.showLoading();
        listGroup.refresh();
    }

    /** 1000 the card, 1001 download or start, 1004 book, 1005 cancel the booking. */
    private void onItemAction(HomeGameCardBean game, int action) {
        // Both 1000 and 1001 go through the same type checks. Game type 5 opens the QQ mini game
        // and WeChat game types start through WxGameManager, whichever of the two actions came.
        // Only other types split: 1000 opens the detail page and 1001 downloads or launches.
        if (action == 1000 || action == 1001) {
            int gameType = game.getGameType();
            if (gameType == 5) {
                QQMiniGameActivity.start(mActivity, game.getGameDetailBean());
            } else if (WxGameManager.getInstance().isWxGameType(gameType)) {
                WxGameManager.getInstance().startGame(game.getGameDetailBean());
            } else if (action == 1000) {
                GameDetailActivity.startActivity(mActivity, game.getGameId());
            } else {
                // The card's arch goes onto the download once the arch info has come.
                ArchInfoManager.getInstance().requestArchInfo(mActivity, new ResultCallback<ArchInfoBean>() {
                    @Override
                    public void onResult(ArchInfoBean result) {
                        // result is not read; the callback only waits for the arch info before
                        // copying the card's arch onto the download's detail bean and calling
                        // launchGame.
                        GameDownloadBean download = game.getGameDownloadBean();
                        download.getGameDetailBean().setArch(game.getArch());
                        DownloadManager.getInstance().launchGame(mActivity, download);
                    }
                });
            }
        } else if (action == 1004) {
            // mActivity is cast to AppCompatActivity for BookingManager. Booking and cancelling
            // both report back to onBookingChanged.
            BookingManager.getInstance().book((AppCompatActivity) mActivity, String.valueOf(game.getGameId()), game.getBookingTime(), this::onBookingChanged);
        } else if (action == 1005) {
            BookingManager.getInstance().cancelBooking((AppCompatActivity) mActivity, String.valueOf(game.getGameId()), this::onBookingChanged);
        }
    }

    private void onBookingChanged(Object result, int code) {
        // Only code 200 redraws. The whole adapter is notified, since the changed game's row
        // position is not tracked here.
        if (code == 200 && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void requestPage(int page, ObservableEmitter<List<?>> emitter) {
        // The anonymous TypeToken keeps the ArrayList<HomeGameCardBean> element type for parsing.
        Type type = new TypeToken<ArrayList<HomeGameCardBean>>() {
        }.getType();
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("list_rows", PAGE_SIZE);
        OkhttpRequestUtil.getRequest(mContext, ServiceInterface.saveMoneyGameList, params, new JsonResponseCallback<List<HomeGameCardBean>>(mContext, type) {
            @Override
            public void onSuccess(List<HomeGameCardBean> response, int id) {
                // One page means one onNext followed by onComplete. The loading view is hidden for
                // a success on any page.
                emitter.onNext(response);
                emitter.onComplete();
                mLoadingView.setVisible(View.GONE);
            }

            @Override
            public void onNoData(int code, String msg) {
                // Only an empty first page shows the empty state. Any page emits an empty list
                // instead of an error, so the stream still completes normally.
                if (page == 1) {
                    mLoadingView.showNoData();
                }
                emitter.onNext(new ArrayList<>());
                emitter.onComplete();
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure is handled exactly as an error.
                onError(code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                // Only a first-page error switches to the error view with its retry. For later
                // pages only the emitter gets the error, as an ErrorThrowable carrying code and
                // msg, and the rows already shown stay.
                if (page == 1) {
                    mLoadingView.showError();
                }
                emitter.onError(new ErrorThrowable(code, msg));
            }
        });
    }
}
