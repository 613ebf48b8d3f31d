/*
 * Lists the rebate activities of one game and opens a detail screen when one is tapped. initData
 * builds the list, fetches it, and registers the same fetch as the loading view's retry action.
 * loadRebateList reads the game id from the arguments on every call, stores it in gameId, and
 * finishes the host activity if it is empty. openRebateDetail later sends that stored id, together
 * with the tapped item's id, to FunctionActivity.
 */
package io.melrevan.virtualapp.ui.func;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameDetailRebateActiveDelegate;
import io.melrevan.virtualapp.bean.RebateActiveBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.view.DefaultLoadingView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

public class GameDetailRebateActiveFragment extends BaseLogicFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.loadingView)
    DefaultLoadingView loadingView;

    private MultiTypeAdapter adapter;
    /**
     * Assigned by loadRebateList, not by initData. openRebateDetail relies on a load having run
     * first, which initData guarantees.
     */
    private String gameId;

    public static GameDetailRebateActiveFragment newInstance(String gameId) {
        Bundle args = new Bundle();
        args.putString("gameId", gameId);
        GameDetailRebateActiveFragment fragment = new GameDetailRebateActiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        initRecyclerView();
        loadRebateList();

        // Each retry reruns loadRebateList, which rechecks the arguments and sends a fresh
        // request.
        loadingView.setOnDefaultLoadingListener(() -> loadRebateList());
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // The first row gets 15dp above it, every other row 13dp, and every row 14dp on
                // each side. No bottom offset is set, so the last row gets no extra space below
                // it.
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0) {
                    outRect.top = DensityUtils.dp2px(15.0F);
                } else {
                    outRect.top = DensityUtils.dp2px(13.0F);
                }
                outRect.left = DensityUtils.dp2px(14.0F);
                outRect.right = DensityUtils.dp2px(14.0F);
            }
        });

        adapter = new MultiTypeAdapter();
        adapter.register(RebateActiveBean.class, new GameDetailRebateActiveDelegate((data, pos) -> openRebateDetail(data, pos)));

        recyclerView.setAdapter(adapter);
    }

    private void openRebateDetail(RebateActiveBean data, int pos) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 63);
        bundle.putString("gameId", gameId);
        // The item's numeric id is turned into a string for "rebateId". These keys and the "type"
        // value are all that this method passes to the launched activity.
        bundle.putString("rebateId", String.valueOf(data.getId()));

        ActivityLauncher.startActivity(activity, FunctionActivity.class, bundle);
    }

    private void loadRebateList() {
        gameId =getArguments().getString("gameId");

        if (TextUtils.isEmpty(gameId)) {
            activity.finish();
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("game_id", gameId);
        map.put("source", 2);

        // A TypeToken keeps the List<RebateActiveBean> element type, which a plain class literal
        // loses to erasure, so the callback can parse the JSON array into beans.
        Type type = new TypeToken<List<RebateActiveBean>>() {
        }.getType();
        // onError shows the error state and onFailure the empty state. Success replaces all rows
        // and hides the loading view.
        OkhttpRequestUtil.getRequest(activity, ServiceInterface.getRebateActiveList, map, new JsonResponseCallback<List<RebateActiveBean>>(activity, type) {
            @Override
            public void onError(int errorCode, String msg) {
                loadingView.showError();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                loadingView.showEmpty();
            }

            @Override
            public void onSuccess(List<RebateActiveBean> response, int id) {
                adapter.setItems(response);
                adapter.notifyDataSetChanged();
                loadingView.setVisible(View.GONE);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Uses the same layout as GameDetailOpenGameFragment, which provides recyclerView and
        // loadingView.
        return R.layout.common_only_ver_rv_view;
    }
}
