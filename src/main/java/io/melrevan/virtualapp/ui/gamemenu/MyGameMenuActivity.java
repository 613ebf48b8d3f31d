/*
 * Shows the logged-in user's game lists from myGameFormList in a plain RecyclerView backed by the
 * menus field. For a guest, initView starts login and finishes before any view field is set.
 * Otherwise it builds the title bar with a create action, sets up the list and shows the loading
 * state, but it does not fetch. The fetch is left to onResume, so it runs again on every return to
 * the page. Its callbacks replace menus as a whole and notify the adapter. A row tap hands that
 * list's id to the edit page.
 */
package io.melrevan.virtualapp.ui.gamemenu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.HomeGameMenuBean;
import io.melrevan.virtualapp.gameform.EditOrCreateNewGameFormActivity;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.TitleBarTransparentView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The game lists (game forms) the logged-in user made (myGameFormList), the latest changed first:
 * a tap opens one for editing, "新建" makes a new one. A guest is sent to login and the page
 * closes.
 */
public class MyGameMenuActivity extends BaseLogicActivity {
    /**
     * Read by MenuAdapter and changed only in loadMenus' callbacks. Each success or no-data clears
     * it first, so a reload never appends to the old rows.
     */
    private final List<HomeGameMenuBean> menus = new ArrayList<>();
    private RecyclerView rvMenus;
    private DefaultLoadingView loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_list_page;
    }

    @Override
    protected void initView() {
        // Returning here before any findViewById leaves loadingView null, which is what onResume
        // tests to skip the fetch for a guest.
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(this);
            finish();
            return;
        }
        TitleBarTransparentView titleBar = findViewById(R.id.title_bar);
        titleBar.setCenterTitle("我的游戏单");
        titleBar.setReturnListener(v -> finish());
        TextView tvCreate = new TextView(this);
        tvCreate.setText("新建");
        tvCreate.setTextColor(getResources().getColor(R.color.mainColor));
        tvCreate.setGravity(Gravity.CENTER);
        // Pads the action 12dp on its left and 15dp on its right, converted to pixels for the
        // screen density.
        tvCreate.setPadding(DensityUtils.dp2px(12), 0, DensityUtils.dp2px(15), 0);
        tvCreate.setOnClickListener(v -> ActivityLauncher.start(this, EditOrCreateNewGameFormActivity.class));
        titleBar.addRightActionView(tvCreate);
        rvMenus = findViewById(R.id.rv_me_list);
        loadingView = findViewById(R.id.me_list_loading_view);
        rvMenus.setLayoutManager(new LinearLayoutManager(this));
        rvMenus.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvMenus.setAdapter(new MenuAdapter());
        loadingView.setOnDefaultLoadingListener(this::loadMenus);
        // Only shows the spinner; the request itself is left to onResume.
        loadingView.showLoading();
    }

    /** Read again each time the page shows, as the lists are made and edited on other pages. */
    @Override
    protected void onResume() {
        super.onResume();
        // loadingView stays null when initView sent a guest to login, so this check keeps the
        // request from running on a page that is finishing.
        if (loadingView != null) {
            loadMenus();
        }
    }

    private void loadMenus() {
        Type type = new TypeToken<ArrayList<HomeGameMenuBean>>() {
        }.getType();
        OkhttpRequestUtil.getRequest(this, ServiceInterface.myGameFormList, new HashMap<>(), new JsonResponseCallback<List<HomeGameMenuBean>>(this, type) {
            @Override
            public void onSuccess(List<HomeGameMenuBean> response, int id) {
                menus.clear();
                menus.addAll(response);
                rvMenus.getAdapter().notifyDataSetChanged();
                loadingView.setVisible(View.GONE);
            }

            @Override
            public void onNoData(int code, String msg) {
                // Clearing here drops rows left from an earlier load: a page that showed three
                // lists shows none once the server reports no data.
                menus.clear();
                rvMenus.getAdapter().notifyDataSetChanged();
                loadingView.setNoDataText("还没有创建游戏单");
                loadingView.showNoData();
            }

            @Override
            public void onFailure(int code, String msg) {
                // onFailure shows showError and onError shows showNetError. Neither clears menus,
                // so rows from an earlier load stay in the adapter behind the state view.
                loadingView.showError();
            }

            @Override
            public void onError(int code, String msg) {
                loadingView.showNetError();
            }
        });
    }

    private void editMenu(HomeGameMenuBean menu) {
        Bundle bundle = new Bundle();
        // The edit page gets the list's id under the key "id"; the create action starts the same
        // page with no bundle.
        bundle.putInt("id", menu.getId());
        ActivityLauncher.startWithBundle(this, EditOrCreateNewGameFormActivity.class, bundle);
    }

    private class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_me_list_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // A null or empty game list leaves icon null, and loadImage is still called with
            // bz_often_game_default_icon passed alongside it.
            HomeGameMenuBean item = menus.get(position);
            // The list shows its first game's icon.
            String icon = item.getGameIcons() == null || item.getGameIcons().isEmpty() ? null : item.getGameIcons().get(0).getLlLogo();
            ImageLoader2.loadImage(icon, holder.icon, R.drawable.bz_often_game_default_icon);
            holder.title.setText(item.getTitle());
            // A null or empty intro shows a fixed placeholder text instead.
            holder.desc.setText(TextUtils.isEmpty(item.getIntro()) ? "暂无简介" : item.getIntro());
            // For a game count of 5 this reads "5款游戏".
            holder.extra.setText(item.getGameNum() + "款游戏");
            // The listener is set again on every bind, so a recycled row opens the list it
            // currently shows.
            holder.itemView.setOnClickListener(v -> editMenu(item));
        }

        @Override
        public int getItemCount() {
            return menus.size();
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
