/*
 * Shows one game's guides as a list of tappable titles in a detail-page tab. newInstance puts the
 * game id in the arguments. initView reads it back, sets up the list and shows loading. The
 * request is first sent from onLazyLoad, and the loading view's retry sends it again. The
 * strategies list is shared: the loader replaces its contents and the adapter reads it directly. A
 * tapped title opens its link as a web page in FunctionActivity, with the guide's title passed as
 * content.
 */
package io.melrevan.virtualapp.ui.strategy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bz.bzcloudlibrary.entity.CloudGameStrategy;
import com.bz.bzcloudlibrary.entity.StrategyBean;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.AppConfigManager2;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.view.DefaultLoadingView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The detail page's "攻略" tab: the game's guides (cg_gs), the first time the tab shows. A tap opens
 * the guide's page in the web page screen; a game without guides says so.
 */
public class GameStrategyFragment extends BaseLogicFragment {
    private final List<StrategyBean> strategies = new ArrayList<>();
    private RecyclerView rvStrategy;
    private DefaultLoadingView loadingView;
    private String gameId;

    /** The tab's place comes from config under the key "strategy"; the title is fixed. */
    public static GameStrategyFragment newInstance(String gameId) {
        GameStrategyFragment fragment = new GameStrategyFragment();
        // The tab's position is whatever the config manager returns for "strategy"; nothing here
        // checks it.
        fragment.setTabPosition(AppConfigManager2.getInstance().getGameTabPosition("strategy"));
        fragment.setTabTitle("攻略");
        Bundle bundle = new Bundle();
        // The id travels in the arguments so initView can read it back.
        bundle.putString("gameId", gameId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_strategy;
    }

    @Override
    protected void initView() {
        // A fragment built without newInstance has no arguments, so gameId is null and goes into
        // the request as such.
        gameId = getArguments() != null ? getArguments().getString("gameId") : null;
        rvStrategy = getViewById(R.id.rv_strategy);
        loadingView = getViewById(R.id.strategy_loading_view);
        rvStrategy.setLayoutManager(new LinearLayoutManager(mContext));
        rvStrategy.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        rvStrategy.setAdapter(new StrategyAdapter());
        // Retry calls the same loader; repeated loads replace the list rather than append, since
        // onSuccess clears it first.
        loadingView.setOnDefaultLoadingListener(this::loadStrategies);
        // Loading shows from the start because the request waits for onLazyLoad.
        loadingView.showLoading();
    }

    @Override
    protected void onLazyLoad() {
        loadStrategies();
    }

    private void loadStrategies() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("page", 1);
        // One request for at most 100 guides; there is no paging, so guides past the hundredth are
        // never fetched.
        params.put("list_rows", 100);
        params.put("game_id", gameId);
        OkhttpRequestUtil.getRequest(mActivity, ServiceInterface.cg_gs, params, new JsonResponseCallback<CloudGameStrategy>(mActivity, CloudGameStrategy.class) {
            @Override
            public void onSuccess(CloudGameStrategy response, int id) {
                // Clearing before adding makes a retry replace the rows; a null list from the
                // response counts as no guides.
                strategies.clear();
                if (response.getList() != null) {
                    strategies.addAll(response.getList());
                }
                // The adapter reads strategies directly, so it must be told after the list
                // changes.
                rvStrategy.getAdapter().notifyDataSetChanged();
                if (strategies.isEmpty()) {
                    loadingView.setNoDataText("暂无攻略");
                    loadingView.showNoData();
                } else {
                    // With guides, the loading view is hidden and only the list shows.
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNoData(int code, String msg) {
                loadingView.setNoDataText("暂无攻略");
                loadingView.showNoData();
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure and a network error show different states; both keep the retry
                // listener set in initView.
                loadingView.showError();
            }

            @Override
            public void onError(int code, String msg) {
                loadingView.showNetError();
            }
        });
    }

    private void openStrategy(StrategyBean strategy) {
        Bundle bundle = new Bundle();
        bundle.putInt(FunctionActivity.EXTRA_TYPE, FunctionActivity.PAGE_WEB);
        bundle.putString(FunctionActivity.EXTRA_URL, strategy.getlink());
        bundle.putString(FunctionActivity.EXTRA_CONTENT, strategy.getTitle());
        ActivityLauncher.startWithBundle(mActivity, FunctionActivity.class, bundle);
    }

    private class StrategyAdapter extends RecyclerView.Adapter<StrategyAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_strategy, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // The bean is captured at bind time, so a tap opens the guide this row was bound to.
            StrategyBean strategy = strategies.get(position);
            holder.title.setText(strategy.getTitle());
            holder.itemView.setOnClickListener(v -> openStrategy(strategy));
        }

        @Override
        public int getItemCount() {
            return strategies.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView title;

            Holder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.tv_strategy_title);
            }
        }
    }
}
