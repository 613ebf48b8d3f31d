/*
 * Keeps one list, selectedGames, as the only record of what is picked, and three tabs that each
 * show their games with an add status copied from it. The played tab is filled from the local game
 * database, the collected tab is a fragment added after login, and the catalogue tab is paged from
 * the server. Row clicks come back through onSelect, which changes the list by game id. Switching
 * tabs calls mark (or, for the fragment, hands it the list), so each tab reflects picks made in
 * the others. The collected and catalogue tabs are built only when first shown.
 */
package io.melrevan.virtualapp.gameform;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.LastPlayedGameItemViewDelegate;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.db.MyGameBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.GameDatabase;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.ListDataSource;
import io.melrevan.virtualapp.view.SmartListGroup;
import io.melrevan.virtualapp.view.TitleBarTransparentView;

import io.reactivex.Observable;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Picks the games of a game form from the user's recently played games, the user's collected games
 * and the whole catalogue. It starts from the games of the "list" extra and, on 完成, gives the
 * games picked back under "list" with result code 200: those it started from, in their order, then
 * the ones added, in the order they were added.
 */
public class AddGameToGameFormActivity extends BaseLogicActivity implements SelectCallback {
    /**
     * The same code is used when the selection is handed to the collected games' fragment in
     * showCollect.
     */
    private static final int RESULT_CODE_SELECTED = 200;
    /**
     * Used both as the list group's page size and as the list_rows sent to the server.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * These index into tabs and pages, which initView fills in this order.
     */
    private static final int TAB_PLAYED = 0;
    private static final int TAB_COLLECT = 1;
    private static final int TAB_ALL = 2;

    /**
     * Games are told apart by id (indexOf), not by object, because each tab holds its own
     * HomeGameBean instances of the same game.
     */
    private final ArrayList<HomeGameBean> selectedGames = new ArrayList<>();
    private TextView[] tabs;
    private View[] pages;
    private TextView tvSelectedNum;

    private MultiTypeAdapter playedAdapter;
    private DefaultLoadingView playedLoadingView;
    private MyCollectGameListFragment collectFragment;
    private RecyclerView rvAll;
    private DefaultLoadingView allLoadingView;
    private SmartListGroup<HomeGameBean> allListGroup;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_game_to_game_form;
    }

    @Override
    protected void initView() {
        // Only the extra's HomeGameBean entries are kept, in their order. A missing extra leaves
        // the selection empty, and duplicates in it are not removed.
        List<?> list = (List<?>) getIntent().getSerializableExtra("list");
        if (list != null) {
            for (Object game : list) {
                if (game instanceof HomeGameBean) {
                    selectedGames.add((HomeGameBean) game);
                }
            }
        }

        TitleBarTransparentView titleBar = findViewById(R.id.title_bar);
        titleBar.setCenterTitle("添加游戏");
        titleBar.setReturnListener(view -> finish());

        tabs = new TextView[]{findViewById(R.id.tv_tab_played), findViewById(R.id.tv_tab_collect), findViewById(R.id.tv_tab_all)};
        pages = new View[]{findViewById(R.id.fl_played), findViewById(R.id.fl_collect), findViewById(R.id.fl_all)};
        for (int i = 0; i < tabs.length; i++) {
            // A copy of i for each pass, since the lambda can only capture an effectively final
            // variable.
            int tab = i;
            tabs[i].setOnClickListener(view -> selectTab(tab));
        }

        tvSelectedNum = findViewById(R.id.tv_selected_num);
        Button btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(view -> finishWithSelection());

        RecyclerView rvPlayed = findViewById(R.id.rv_played);
        rvPlayed.setLayoutManager(new LinearLayoutManager(activity));
        playedAdapter = new MultiTypeAdapter();
        playedAdapter.register(HomeGameBean.class, new LastPlayedGameItemViewDelegate(this));
        rvPlayed.setAdapter(playedAdapter);
        playedLoadingView = findViewById(R.id.played_loading_view);
        playedLoadingView.setNoDataText("还没有玩过的游戏");

        // A recreated screen gets back the collected games' page the system restored.
        collectFragment = (MyCollectGameListFragment) getSupportFragmentManager().findFragmentById(R.id.fl_collect);
        rvAll = findViewById(R.id.rv_all);
        allLoadingView = findViewById(R.id.all_loading_view);
        // The lambda reads allListGroup when the view is clicked; that field is set by showAll.
        allLoadingView.setOnDefaultLoadingListener(() -> allListGroup.refresh());

        // The played games are loaded before selectTab marks them, and the count starts from the
        // games of the extra.
        loadPlayed();
        selectTab(TAB_PLAYED);
        updateSelectedNum();
    }

    /** A game was added (add status 1) or taken out in one of the tabs. */
    @Override
    public void onSelect(HomeGameBean game, int position) {
        // Example: game 7 is picked in the played tab and then shows as added in the catalogue.
        // Taking it out there finds it at index 0 by id and removes the played tab's object.
        // Picking an id that is already listed adds nothing.
        int index = indexOf(game.getId());
        if (game.getAddStatus() == 1) {
            if (index < 0) {
                selectedGames.add(game);
            }
        } else if (index >= 0) {
            selectedGames.remove(index);
        }
        updateSelectedNum();
    }

    /**
     * Linear scan by id; returns -1 when the game is absent.
     */
    private int indexOf(int gameId) {
        for (int i = 0; i < selectedGames.size(); i++) {
            if (selectedGames.get(i).getId() == gameId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Called after every change to selectedGames, so the count always matches the list.
     */
    private void updateSelectedNum() {
        tvSelectedNum.setText("已选 " + selectedGames.size() + " 款");
    }

    /** Marks each game of the list that is picked with add status 1, the others with 0. */
    private void mark(List<?> games) {
        // Entries that are not HomeGameBean are left as they are.
        for (Object game : games) {
            if (game instanceof HomeGameBean) {
                HomeGameBean bean = (HomeGameBean) game;
                bean.setAddStatus(indexOf(bean.getId()) >= 0 ? 1 : 0);
            }
        }
    }

    /**
     * Only the chosen page stays visible, and only its tab is marked selected.
     */
    private void selectTab(int tab) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == tab);
            pages[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
        }
        // A game picked or taken out in one tab shows so in the others when they show again.
        switch (tab) {
            case TAB_PLAYED:
                mark(playedAdapter.getItems());
                playedAdapter.notifyDataSetChanged();
                break;
            case TAB_COLLECT:
                showCollect();
                break;
            case TAB_ALL:
                showAll();
                break;
        }
    }

    /** The user's games played on this device, the most recent first. */
    private void loadPlayed() {
        Gson gson = new Gson();
        List<HomeGameBean> games = new ArrayList<>();
        // Each record is turned into a HomeGameBean through Gson, from a JSON object with these
        // keys.
        for (MyGameBean myGame : GameDatabase.getInstance().getMyGameList()) {
            JsonObject json = new JsonObject();
            json.addProperty("id", myGame.getGameId());
            json.addProperty("name", myGame.getGameName());
            json.addProperty("ll_logo", myGame.getIcon());
            // The form's rows show the intro as a hint and cannot show a missing one.
            json.addProperty("ll_jie", myGame.getDes() == null ? "" : myGame.getDes());
            json.addProperty("game_type", myGame.getGameType());
            games.add(gson.fromJson(json, HomeGameBean.class));
        }
        mark(games);
        playedAdapter.setItems(games);
        playedAdapter.notifyDataSetChanged();
        // An empty database shows the no-data text; otherwise the loading view is hidden.
        if (games.isEmpty()) {
            playedLoadingView.showNoData();
        } else {
            playedLoadingView.setVisible(View.GONE);
        }
    }

    /** The collected games are the user's: they show once a user is logged in. */
    private void showCollect() {
        // With no fragment yet, it is created in the login callback. The null check is repeated
        // there because several taps before login completes each start a request, and only the
        // first callback may add the fragment; a finishing screen gets none.
        if (collectFragment == null) {
            UserManager.getInstance().requestLogin(activity, (code, user) -> {
                if (collectFragment == null && !isFinishing()) {
                    collectFragment = MyCollectGameListFragment.newInstance(selectedGames, this);
                    // commitAllowingStateLoss lets the add go through even when the callback
                    // arrives after the activity saved its state, where commit would throw.
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.fl_collect, collectFragment)
                            .commitAllowingStateLoss();
                }
            });
        } else if (collectFragment.isAdded() && collectFragment.getView() != null) {
            // The fragment marks its games again from a selection handed to it as a result.
            Intent selection = new Intent();
            // A copy, so the extra holds the picks as they stand at this moment.
            selection.putExtra("list", new ArrayList<>(selectedGames));
            collectFragment.onActivityResult(0, RESULT_CODE_SELECTED, selection);
        }
    }

    /** The whole catalogue, a page at a time. */
    private void showAll() {
        // Once built, the loaded pages are marked again and redrawn instead of being fetched
        // again.
        if (allListGroup != null) {
            mark(allListGroup.getData());
            allListGroup.getAdapter().notifyDataSetChanged();
            return;
        }
        allListGroup = new SmartListGroup<HomeGameBean>()
                .bindRecyclerView(rvAll, PAGE_SIZE)
                .setLayoutManager(new LinearLayoutManager(activity))
                .bindLifecycle(this)
                .setDataSource(new ListDataSource<HomeGameBean>() {
                    @Override
                    public GeneralTypeAdapter createAdapter(List<?> data) {
                        GeneralTypeAdapter adapter = new GeneralTypeAdapter();
                        adapter.register(HomeGameBean.class, new LastPlayedGameItemViewDelegate(AddGameToGameFormActivity.this));
                        return adapter;
                    }

                    @Override
                    public Observable<List<?>> loadPage(int page) {
                        // Wraps the callback-style request in an Observable that emits at most one
                        // page, then completes or fails.
                        return Observable.create(emitter -> {
                            Map<String, Object> params = new HashMap<>();
                            params.put("page", page);
                            params.put("list_rows", PAGE_SIZE);
                            // The TypeToken keeps the element type that erasure drops, so Gson
                            // builds HomeGameBean items.
                            Type type = new TypeToken<ArrayList<HomeGameBean>>() {
                            }.getType();
                            OkhttpRequestUtil.getRequest(context, ServiceInterface.getCommonGameList, params, new JsonResponseCallback<List<HomeGameBean>>(context, type) {
                                @Override
                                public void onSuccess(List<HomeGameBean> response, int id) {
                                    // Marked before emitting, so the rows show their picked state
                                    // when first drawn.
                                    mark(response);
                                    // Only the first page's outcome changes the full-screen
                                    // loading view; later pages leave it alone.
                                    if (page == 1) {
                                        allLoadingView.setVisible(View.GONE);
                                    }
                                    emitter.onNext(response);
                                    emitter.onComplete();
                                }

                                @Override
                                public void onNoData(int code, String msg) {
                                    if (page == 1) {
                                        allLoadingView.showNoData();
                                    }
                                    // Nothing is emitted here, only completion.
                                    emitter.onComplete();
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    failed(msg);
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    failed(msg);
                                }

                                private void failed(String msg) {
                                    if (page == 1) {
                                        allLoadingView.showError();
                                    }
                                    // tryOnError does nothing when the subscriber is already
                                    // disposed, instead of passing the error to RxJava's global
                                    // handler.
                                    emitter.tryOnError(new IOException(msg));
                                }
                            });
                        });
                    }
                });
        // Shown until the first page's callback hides it, shows no data, or shows the error view
        // whose click refreshes.
        allLoadingView.showLoading();
        allListGroup.refresh();
    }

    /**
     * The title bar's return finishes without setting a result, so only 完成 hands the picks back.
     */
    private void finishWithSelection() {
        Intent data = new Intent();
        // Copied into a new ArrayList, which putExtra stores as a Serializable, keeping the list's
        // order.
        data.putExtra("list", new ArrayList<>(selectedGames));
        setResult(RESULT_CODE_SELECTED, data);
        finish();
    }
}
