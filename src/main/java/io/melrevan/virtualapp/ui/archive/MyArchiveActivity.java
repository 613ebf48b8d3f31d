/*
 * Lists the logged-in user's archived games and opens a game's archive page on a tap. initView
 * turns a guest away before any view is set up. Otherwise it wires the title bar, the list and the
 * loading view, but sends no request itself. Requests run from onResume and from the loading
 * view's retry, each through loadGames. loadGames fills the shared games list that GameAdapter
 * reads, then refreshes the adapter. For a guest the loading view stays null, and that is what
 * keeps onResume from requesting.
 */
package io.melrevan.virtualapp.ui.archive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.google.gson.reflect.TypeToken;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.MyArchiveListBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.TitleBarTransparentView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The games the logged-in user keeps archives of (myArchiveList), the one saved to most recently
 * first; a tap opens that game's archive page (ArchiveDetailActivity). A guest is sent to login and
 * the page closes.
 */
public class MyArchiveActivity extends BaseLogicActivity {
    /**
     * Backing list of GameAdapter. loadGames replaces its contents in place, so the adapter never
     * gets a new list but must be notified after each change.
     */
    private final List<MyArchiveListBean> games = new ArrayList<>();
    private RecyclerView rvGames;
    private DefaultLoadingView loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_list_page;
    }

    @Override
    protected void initView() {
        // A guest gets the login page and this page closes; the early return leaves rvGames and
        // loadingView null.
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(this);
            finish();
            return;
        }
        TitleBarTransparentView titleBar = findViewById(R.id.title_bar);
        titleBar.setCenterTitle("我的存档");
        titleBar.setReturnListener(v -> finish());
        rvGames = findViewById(R.id.rv_me_list);
        loadingView = findViewById(R.id.me_list_loading_view);
        rvGames.setLayoutManager(new LinearLayoutManager(this));
        rvGames.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvGames.setAdapter(new GameAdapter());
        // A retry from the loading view repeats the same request through loadGames.
        loadingView.setOnDefaultLoadingListener(this::loadGames);
        loadingView.showLoading();
    }

    /** Read again each time the page shows, as archives are kept or dropped on the game's page. */
    @Override
    protected void onResume() {
        super.onResume();
        // Null only when initView returned early for a guest, so no request is sent for a page
        // that is already finishing.
        if (loadingView != null) {
            loadGames();
        }
    }

    private void loadGames() {
        Type type = new TypeToken<ArrayList<MyArchiveListBean>>() {
        }.getType();
        OkhttpRequestUtil.getRequest(this, ServiceInterface.myArchiveList, new HashMap<>(), new JsonResponseCallback<List<MyArchiveListBean>>(this, type) {
            @Override
            public void onSuccess(List<MyArchiveListBean> response, int id) {
                // Clearing and then adding keeps the adapter's list object, and the loading view
                // is hidden only after the rows are refreshed.
                games.clear();
                games.addAll(response);
                rvGames.getAdapter().notifyDataSetChanged();
                loadingView.setVisible(View.GONE);
            }

            @Override
            public void onNoData(int code, String msg) {
                // An empty answer drops the rows from an earlier load before the no-data text
                // shows, so a game whose last archive was dropped disappears from the list.
                games.clear();
                rvGames.getAdapter().notifyDataSetChanged();
                loadingView.setNoDataText("还没有保存过存档");
                loadingView.showNoData();
            }

            @Override
            public void onFailure(int code, String msg) {
                // A server failure shows the error state but leaves games as it was; onError does
                // the same with the network-error state.
                loadingView.showError();
            }

            @Override
            public void onError(int code, String msg) {
                loadingView.showNetError();
            }
        });
    }

    private void openArchives(MyArchiveListBean game) {
        Map<String, Object> params = new HashMap<>();
        // The id is passed as text, so a game id of 1024 arrives as "1024", together with the
        // cloud flag as Is_cloud_game returns it.
        params.put("gameId", String.valueOf(game.getGameId()));
        params.put("isCloud", game.Is_cloud_game());
        ActivityLauncher.startActivityWithParams(this, ArchiveDetailActivity.class, params);
    }

    private class GameAdapter extends RecyclerView.Adapter<GameAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_me_list_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // Rows are recycled, so every view and the click listener are set again on each bind,
            // and the listener captures this position's item.
            MyArchiveListBean item = games.get(position);
            ImageLoader2.loadImage(item.getIcon(), holder.icon, R.drawable.bz_often_game_default_icon);
            holder.title.setText(item.getName());
            holder.desc.setText("查看、读取或分享这个游戏的存档");
            // This page puts nothing in the extra field; clearing it keeps a reused row blank
            // there.
            holder.extra.setText("");
            holder.itemView.setOnClickListener(v -> openArchives(item));
        }

        @Override
        public int getItemCount() {
            return games.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView title;
            final TextView desc;
            final TextView extra;

            Holder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_row_icon);
                title = itemView.findViewById(R.id.tv_row_title);
                desc = itemView.findViewById(R.id.tv_row_desc);
                extra = itemView.findViewById(R.id.tv_row_extra);
            }
        }
    }
}
