/*
 * Fills a vertical list with the user's rebate records. initView sets up the list spacing, a
 * MultiTypeAdapter that draws each GameDetailRebateRecordBean with GameDetailRebateRecordDelegate,
 * and a retry that calls loadRecords. loadRecords asks ServiceInterface.getRebateRecord with uid
 * and, when one was given, game_id. It then either swaps the adapter's items or switches the
 * loading view to its no-data, failure or network-error state.
 */
package io.melrevan.virtualapp.ui.func;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.google.gson.reflect.TypeToken;
import com.xmbz.base.utils.DensityUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameDetailRebateRecordDelegate;
import io.melrevan.virtualapp.bean.GameDetailRebateRecordBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 返利记录: the logged-in user's rebate applications for one game (all games without a gameId),
 * each with its status and what was given out. A guest is sent to log in and the screen closes.
 */
public class GameDetailRebateRecordFragment extends BaseLogicFragment {

    private RecyclerView recyclerView;
    private DefaultLoadingView loadingView;
    private MultiTypeAdapter adapter;

    /**
     * gameId may be null or empty; loadRecords then sends no game_id, so the server is asked
     * without a game filter.
     */
    public static GameDetailRebateRecordFragment newInstance(String gameId) {
        Bundle args = new Bundle();
        args.putString("gameId", gameId);
        GameDetailRebateRecordFragment fragment = new GameDetailRebateRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_only_ver_rv_view;
    }

    @Override
    protected void initView() {
        recyclerView = getViewById(R.id.recyclerView);
        loadingView = getViewById(R.id.loadingView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first row gets 15dp above it and every later row 10dp, e.g. position 0 gives
                // 15dp and position 3 gives 10dp. Both sides get 14dp.
                outRect.top = DensityUtils.dp2px(parent.getChildAdapterPosition(view) == 0 ? 15.0F : 10.0F);
                outRect.left = DensityUtils.dp2px(14.0F);
                outRect.right = DensityUtils.dp2px(14.0F);
            }
        });
        adapter = new MultiTypeAdapter();
        adapter.register(GameDetailRebateRecordBean.class, new GameDetailRebateRecordDelegate());
        recyclerView.setAdapter(adapter);
        // A retry from any error state runs the whole request again and shows loading first.
        loadingView.setOnDefaultLoadingListener(() -> loadRecords());
    }

    @Override
    protected void initData() {
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(mActivity);
            // The early return keeps loadRecords from reading getUser() for a guest.
            mActivity.finish();
            return;
        }
        loadRecords();
    }

    private void loadRecords() {
        // Shows loading before the request, so each retry replaces the error view until the answer
        // comes.
        loadingView.showLoading();
        Map<String, Object> params = new HashMap<>();
        String gameId = getArguments() == null ? null : getArguments().getString("gameId");
        if (!TextUtils.isEmpty(gameId)) {
            params.put("game_id", gameId);
        }
        // uid is always sent; initData only reaches loadRecords once isLogin is true.
        params.put("uid", UserManager.getInstance().getUser().getUid());
        // The anonymous TypeToken subclass keeps the List<GameDetailRebateRecordBean> element
        // type, so the callback can parse the JSON into beans.
        Type type = new TypeToken<List<GameDetailRebateRecordBean>>() {
        }.getType();
        OkhttpRequestUtil.getRequest(mActivity, ServiceInterface.getRebateRecord, params, new JsonResponseCallback<List<GameDetailRebateRecordBean>>(mActivity, type) {
            @Override
            public void onSuccess(List<GameDetailRebateRecordBean> response, int id) {
                // setItems replaces the list outright, so each load shows only the latest
                // response.
                adapter.setItems(response);
                adapter.notifyDataSetChanged();
                loadingView.setVisible(View.GONE);
            }

            @Override
            public void onNoData(int code, String msg) {
                // The no-data text is set just before showing that state.
                loadingView.setNoDataText("暂无返利记录");
                loadingView.showNoData();
            }

            @Override
            public void onFailure(int code, String msg) {
                // The callback's failure path shows the general error view.
                loadingView.showError();
            }

            @Override
            public void onError(int code, String msg) {
                // The error path shows the network-error view; both error views offer the retry
                // set in initView.
                loadingView.showNetError();
            }
        });
    }
}
