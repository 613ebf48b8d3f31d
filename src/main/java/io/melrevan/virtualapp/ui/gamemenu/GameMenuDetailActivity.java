/*
 * Shows one game menu by the id passed to start. Two requests run side by side: loadMenu fills the
 * header (title, intro, game count), and requestPage gives SmartListGroup pages of PAGE_SIZE
 * games, caching each page in GameCacheManager before it is shown. The loading view is shown when
 * the activity is created, hidden by the first page that arrives, and turned into the empty or
 * error view only when page 1 is empty or fails; its retry runs both requests again. Row actions
 * from CommonCategoryDelegate go to onGameAction, and booking results come back to
 * onBookingChanged, which redraws the rows.
 */
package io.melrevan.virtualapp.ui.gamemenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.calromex.yunyou.R;
import com.google.gson.reflect.TypeToken;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.CommonCategoryDelegate;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.HomeGameMenuBean;
import io.melrevan.virtualapp.http.ErrorThrowable;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.BookingManager;
import io.melrevan.virtualapp.manager.DownloadManager;
import io.melrevan.virtualapp.manager.GameCacheManager;
import io.melrevan.virtualapp.manager.WxGameManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.qqminigame.QQMiniGameActivity;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.ListDataSource;
import io.melrevan.virtualapp.view.SmartListGroup;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A game menu: its title, line and game count over its games, a page at a time. A game opens its
 * detail page (a mini game starts); its button starts or downloads it, or books it or cancels the
 * booking.
 */
public class GameMenuDetailActivity extends BaseLogicActivity {
    /**
     * Extra key written by start and read in initView.
     */
    private static final String EXTRA_ID = "id";
    private static final int PAGE_SIZE = 20;

    private TextView tvTitle;
    private TextView tvMenuTitle;
    private TextView tvIntro;
    private TextView tvCount;
    private RecyclerView recyclerView;
    private DefaultLoadingView mLoadingView;
    private SmartListGroup<GameDetailBean> listGroup;
    private int menuId;

    public static void start(Context context, int menuId) {
        Intent intent = new Intent(context, GameMenuDetailActivity.class);
        intent.putExtra(EXTRA_ID, menuId);
        // A context that is not an Activity has no task of its own, so Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_menu_detail;
    }

    @Override
    protected void initView() {
        // Pads the container by the status bar height so the content starts below the status bar.
        findViewById(com.xmbz.base.R.id.container).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
        // The menu id falls back to 0 when the extra is missing; both requests send that value.
        menuId = getIntent().getIntExtra(EXTRA_ID, 0);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        tvTitle = findViewById(R.id.tv_title);
        tvMenuTitle = findViewById(R.id.tv_menu_title);
        tvIntro = findViewById(R.id.tv_intro);
        tvCount = findViewById(R.id.tv_count);
        recyclerView = findViewById(R.id.recyclerView);
        mLoadingView = findViewById(R.id.defaultLoading_view);
        listGroup = new SmartListGroup<GameDetailBean>()
                .bindRecyclerView(recyclerView, PAGE_SIZE)
                .bindLifecycle(this)
                .setDataSource(new ListDataSource<GameDetailBean>() {
                    @Override
                    public GeneralTypeAdapter createAdapter(List<?> data) {
                        GeneralTypeAdapter adapter = new GeneralTypeAdapter();
                        adapter.register(GameDetailBean.class, new CommonCategoryDelegate(GameMenuDetailActivity.this::onGameAction));
                        return adapter;
                    }

                    @Override
                    public Observable<List<?>> loadPage(int page) {
                        return Observable.create(emitter -> requestPage(page, emitter));
                    }
                });
        // Retry runs both the header request and the list again, since either may have failed.
        mLoadingView.setOnDefaultLoadingListener(() -> {
            loadMenu();
            listGroup.refresh();
        });
        // Unlike a lazily loaded fragment, the activity starts both requests as soon as its views
        // are set up.
        mLoadingView.showLoading();
        loadMenu();
        listGroup.refresh();
    }

    /** The menu's title, line and game count. */
    private void loadMenu() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", menuId);
        // Only success is handled here; on any other outcome this code leaves the header views as
        // the layout set them.
        OkhttpRequestUtil.getRequest(this, ServiceInterface.gameMenuDetail, params, new JsonResponseCallback<HomeGameMenuBean>(this, HomeGameMenuBean.class) {
            @Override
            public void onSuccess(HomeGameMenuBean menu, int id) {
                tvTitle.setText(menu.getTitle());
                tvMenuTitle.setText(menu.getTitle());
                tvIntro.setText(menu.getIntro());
                // lists_game_count is a format string that takes the menu's game number.
                tvCount.setText(getString(R.string.lists_game_count, menu.getGameNum()));
            }
        });
    }

    private void requestPage(int page, ObservableEmitter<List<?>> emitter) {
        Type type = new TypeToken<ArrayList<GameDetailBean>>() {
        }.getType();
        Map<String, Object> params = new HashMap<>();
        params.put("id", menuId);
        params.put("page", page);
        params.put("list_rows", PAGE_SIZE);
        OkhttpRequestUtil.getRequest(this, ServiceInterface.gameMenuGameList, params, new JsonResponseCallback<List<GameDetailBean>>(this, type) {
            @Override
            public void onSuccess(List<GameDetailBean> response, int id) {
                // Games are cached before they are emitted, so they are in GameCacheManager by the
                // time their rows are drawn.
                GameCacheManager.getInstance().cacheGames(response);
                emitter.onNext(response);
                emitter.onComplete();
                mLoadingView.setVisible(View.GONE);
            }

            @Override
            public void onNoData(int code, String msg) {
                // Only page 1 shows the empty view; a later page with no data emits an empty list
                // and completes.
                if (page == 1) {
                    mLoadingView.showEmpty();
                }
                emitter.onNext(new ArrayList<>());
                emitter.onComplete();
            }

            @Override
            public void onFailure(int code, String msg) {
                onError(code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                // An error on page 1 shows the error view with its retry; later pages only pass
                // the error to the list group.
                if (page == 1) {
                    mLoadingView.showError();
                }
                emitter.onError(new ErrorThrowable(code, msg));
            }
        });
    }

    /** 1000 opens the game, 1001 starts or downloads it, 1004 books it, 1005 cancels the booking. */
    private void onGameAction(GameDetailBean game, int action) {
        // For 1000 and 1001, a mini game (type 5) or one of WxGameManager's types starts directly
        // whatever the action; only other games tell the two apart, e.g. action 1001 on a type 5
        // game opens QQMiniGameActivity, not a download.
        if (action == 1000 || action == 1001) {
            if (game.getGameType() == 5) {
                QQMiniGameActivity.start(this, game);
            } else if (WxGameManager.getInstance().isWxGameType(game.getGameType())) {
                WxGameManager.getInstance().startGame(game);
            } else if (action == 1000) {
                GameDetailActivity.startActivity(this, game.getId());
            } else {
                // launchGame runs inside the callback, so it starts only after requestArchInfo has
                // answered.
                ArchInfoManager.getInstance().requestArchInfo(this, archInfo ->
                        DownloadManager.getInstance().launchGame(this, new GameDownloadBean(game)));
            }
        } else if (action == 1004) {
            // Both booking and cancelling identify the game by its id as a string and report back
            // to onBookingChanged.
            BookingManager.getInstance().book(this, String.valueOf(game.getId()), game.getBookingTime(), this::onBookingChanged);
        } else if (action == 1005) {
            BookingManager.getInstance().cancelBooking(this, String.valueOf(game.getId()), this::onBookingChanged);
        }
    }

    /** A booking made or cancelled (200) redraws the buttons. */
    private void onBookingChanged(Object result, int code) {
        // Only result code 200 counts as a change; notifyDataSetChanged then rebinds every row, so
        // each button is drawn again.
        if (code == 200) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
