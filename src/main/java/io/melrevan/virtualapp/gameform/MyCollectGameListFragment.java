/*
 * Fragment that loads the signed-in user's collected games from the server and lists them, marking
 * those already in the current selection. The selection and the select callback arrive through
 * newInstance and are rebuilt from the arguments and host activity when the system recreates the
 * fragment. initView starts one request; its callbacks switch the loading view between loading,
 * error, empty and content states. A later activity result carrying a new selection re-marks the
 * loaded items in place.
 */
package io.melrevan.virtualapp.gameform;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.calromex.yunyou.R;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.LastPlayedGameItemViewDelegate;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.view.DefaultLoadingView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.Request;

public class MyCollectGameListFragment extends BaseLogicFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.defaultLoading_view)
    DefaultLoadingView defaultLoadingView;

    private MultiTypeAdapter adapter;
    private LastPlayedGameItemViewDelegate lastPlayedDelegate;
    /**
     * Given to the item delegate; it comes from newInstance, or from the host activity if that
     * implements SelectCallback.
     */
    private SelectCallback callback;
    /**
     * Games already chosen; loaded items whose id matches one of them get add status 1.
     */
    private List<HomeGameBean> selectedGames;

    @Override
    protected int getLayoutId() {
        return R.layout.common_recyclerview_layout;
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        // A fragment recreated by the system has lost what newInstance set: the callback is its
        // host's again, and the selection the one in the arguments.
        if (callback == null && getActivity() instanceof SelectCallback) {
            callback = (SelectCallback) getActivity();
        }
        if (selectedGames == null) {
            // Stays null when newInstance was given no list, since no "list" key is then put in
            // the arguments; onSuccess then marks nothing.
            selectedGames = (List<HomeGameBean>) getArguments().getSerializable("list");
        }
        // The delegate is created after the callback is resolved, so it gets the host's callback
        // after recreation.
        lastPlayedDelegate = new LastPlayedGameItemViewDelegate(callback);

        adapter = new MultiTypeAdapter();
        adapter.register(HomeGameBean.class, lastPlayedDelegate);

        recyclerView.setAdapter(adapter);

        // Shown before the request so the screen is never blank; onBefore shows it again.
        defaultLoadingView.showLoading();

        loadCollection();
    }

    private void loadCollection() {
        Map<String, Object> map = new HashMap<>();
        // The request is keyed on the current user's uid, so a user must be signed in before this
        // fragment loads.
        map.put("uid", UserManager.getInstance().getUser().getCalromexUid());

        // A TypeToken keeps the generic element type, letting the JSON body be parsed as a list of
        // HomeGameBean.
        Type type = new TypeToken<ArrayList<HomeGameBean>>() {
        }.getType();

        OkhttpRequestUtil.getRequest(context, ServiceInterface.collectionList, map, new JsonResponseCallback<List<HomeGameBean>>(context, type) {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);

                defaultLoadingView.showLoading();
            }

            @Override
            public void onError(int code, String msg) {
                // The page's view may be gone by now, as when the screen was recreated meanwhile.
                if (getView() == null) {
                    return;
                }
                defaultLoadingView.showError();
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failures are handled the same way as errors and show the error state.
                onError(code, msg);
            }

            @Override
            public void onNoData(int code, String msg) {
                if (getView() == null) {
                    return;
                }
                // A no-data reply shows the empty state rather than an error.
                defaultLoadingView.showEmpty();
            }

            @Override
            public void onSuccess(List<HomeGameBean> response, int id) {
                if (getView() == null) {
                    return;
                }
                defaultLoadingView.setVisible(View.GONE);

                // Mark games that are already in the selection
                if (selectedGames != null) {
                    // Compares every selected id with every loaded id; with 3 selected and 20
                    // loaded that is 60 checks. Status is only ever set to 1 here, never cleared.
                    for (HomeGameBean homeGameBean : selectedGames) {
                        for (HomeGameBean lastPlayed : response) {
                            if (homeGameBean.getId() == lastPlayed.getId()) {
                                lastPlayed.setAddStatus(1);
                            }
                        }
                    }
                }

                // The parsed response list becomes the adapter's own item list, so later status
                // changes edit it directly.
                adapter.setItems(response);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Stores the selection two ways: as a copy in the arguments, which survives recreation, and as
     * the caller's own list in a field for the first creation.
     */
    public static MyCollectGameListFragment newInstance(List<HomeGameBean> selectedGames, SelectCallback callback) {
        Bundle bundle = new Bundle();
        if (selectedGames != null) {
            // Copied into an ArrayList so the bundle holds a Serializable list apart from the
            // caller's list.
            bundle.putSerializable("list", new ArrayList<>(selectedGames));
        }
        MyCollectGameListFragment myCollectGameListFragment = new MyCollectGameListFragment();
        myCollectGameListFragment.setArguments(bundle);
        myCollectGameListFragment.setCallback(callback);
        myCollectGameListFragment.setSelectedGames(selectedGames);
        return myCollectGameListFragment;
    }

    private void setCallback(SelectCallback callback) {
        this.callback = callback;
    }

    private void setSelectedGames(List<HomeGameBean> selectedGames) {
        this.selectedGames = selectedGames;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new selection comes back under "list"; a null intent leaves the marks unchanged.
        List<HomeGameBean> selectedGames = data != null ? (List<HomeGameBean>) data.getSerializableExtra("list") : null;

        // These are the loaded items, so this step assumes the collection has already been shown.
        List<HomeGameBean> list = (List<HomeGameBean>) adapter.getItems();
        if (selectedGames != null) {
            // Unlike onSuccess, this both sets and clears marks: an item whose id is in the new
            // selection gets 1, any other gets 0. With a selection of ids {4, 7}, items 4, 5 and 7
            // become 1, 0 and 1.
            for (HomeGameBean item : list) {
                boolean isFind = false;
                for (HomeGameBean homeGameBean : selectedGames) {
                    if (homeGameBean.getId() == item.getId()) {
                        item.setAddStatus(1);
                        isFind = true;
                    }
                }
                if (!isFind) {
                    item.setAddStatus(0);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
