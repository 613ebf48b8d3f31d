/*
 * Screen that shows the games already chosen for a game form and lets the user pin one to the top,
 * delete one, reorder by drag, or add more through AddGameToGameFormActivity. The adapter's item
 * list is the single working copy: every edit changes it and then calls setResult, so the result
 * intent always holds the current list with code 200. Because of that, the save button and the
 * exit dialog only need to finish. The drag range on the touch callback is sized from the item
 * count, so it is reset whenever a returned selection replaces the items.
 */
package io.melrevan.virtualapp.gameform;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;

import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameFormSortEditItemViewDelegate;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.listener.ResultCallback;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.TitleBarTransparentView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameFormGameListActivity extends BaseLogicActivity {

    @BindView(R.id.title_bar)
    TitleBarTransparentView titleBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.defaultLoading_view)
    DefaultLoadingView defaultLoadingView;
    @BindView(R.id.tv_add_game_num)
    TextView tvAddGameNum;
    @BindView(R.id.tv_add_action)
    TextView tvAddAction;
    @BindView(R.id.btn_save)
    Button btnSave;

    private GeneralTypeAdapter adapter;
    /**
     * Request code for the add-games screen, matched again in onActivityResult.
     */
    private final int addGameRequestCode = 100;
    private DragSwipeCallback callback;
    /**
     * Set only by a delete; lets confirmExit still ask the user when a delete has left the list
     * empty.
     */
    private boolean hasChanged;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_form_game_list;
    }

    @Override
    protected void initView() {
        // May be null when the caller passed no "list" extra; the code below shows the no-data
        // state in that case.
        List<HomeGameBean> list = (List<HomeGameBean>) getIntent().getSerializableExtra("list");

        titleBar.setCenterTitle("游戏列表");
        titleBar.setReturnListener(view -> {
            onReturnClick(view);
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new GeneralTypeAdapter();
        recyclerView.setAdapter(adapter);

        adapter.register(HomeGameBean.class, new GameFormSortEditItemViewDelegate(new GameFormSortListener<HomeGameBean>() {
            @Override
            public void onItemPinTop(HomeGameBean homeGameBean, int position) {

                // Pinning is a move to index 0, so it shares moveGame's bookkeeping and result
                // refresh.
                moveGame(position, 0);
            }

            @Override
            public void onItemDelete(HomeGameBean homeGameBean, int position) {
                hasChanged = true;

                adapter.notifyItemRemoved(position);
                // The item is found by id, not by position; only the first match is removed,
                // thanks to the break.
                List<Object> list2 = (List<Object>) adapter.getItems();
                for (Object obj : list2) {
                    if (obj instanceof HomeGameBean && homeGameBean.getId() == ((HomeGameBean) obj).getId()) {
                        list2.remove(obj);
                        break;
                    }
                }
                adapter.notifyItemRangeChanged(position, adapter.getItemCount());
                // The heading count is rebuilt from the adapter after the removal.
                tvAddGameNum.setText("已添加的游戏(" + adapter.getItemCount() + ")");

                setResult();

                // The last delete switches to the empty state, because this listener is the only
                // place that empties the list.
                if (adapter.getItemCount() == 0) {
                    defaultLoadingView.showNoData();
                }
            }

        }));

        int size = 0;
        if (list != null) {
            size = list.size();
        }

        tvAddGameNum.setText("已添加的游戏(" + size + ")");
        if (list != null && list.size() > 0) {
            adapter.updateItems(list);
            defaultLoadingView.setVisible(View.GONE);
        } else {
            defaultLoadingView.showNoData();
        }
        defaultLoadingView.setNoDataText("还没有游戏哦~");

        // Item moves from dragging go through MoveItemCallback, which holds this activity.
        callback = new DragSwipeCallback(new MoveItemCallback(this), true, false);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // The drag range covers the items loaded above, so it has to be set after updateItems.
        callback.setRange(0, adapter.getItemCount());

        // Called once up front so that leaving right away still returns code 200 with the starting
        // list.
        setResult();
    }

    /**
     * Save only finishes, since every edit has already stored the result intent.
     */
    @OnClick({R.id.tv_add_action, R.id.btn_save})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                finish();
                break;
            case R.id.tv_add_action:
                // The current items go to the add screen so it knows what is already selected.
                List<Object> list = (List<Object>) adapter.getItems();
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", (Serializable) list);
                ActivityLauncher.startForResult(activity, AddGameToGameFormActivity.class, bundle, addGameRequestCode);
                break;
        }

    }

    private void onReturnClick(View view) {
        confirmExit();
    }

    // Asks whether to keep the selection when the list is not empty or was edited
    private void confirmExit() {
        // An empty list that was never edited has nothing to keep, so the screen closes without
        // asking.
        if (adapter.getItemCount() <= 0 && !hasChanged) {
            finish();
        } else {

            DialogHelper.showTwoButtonContentDialog(activity, "是否保存本次选择的游戏？", new ResultCallback() {
                @Override
                public void onResult(Object obj, int code) {
                    // Code 200 finishes with the list result already set; any other code first
                    // sets result 200 without data, which replaces the stored intent.
                    if (code == 200) {
                        finish();
                    } else {
                        setResult(200);
                        finish();
                    }
                }
            });
        }
    }


    /**
     * Removes the item and reinserts it at toPosition; for items [A, B, C], moveGame(2, 0) gives
     * [C, A, B].
     */
    private void moveGame(int fromPosition, int toPosition) {
        List<Object> list = (List<Object>) adapter.getItems();
        if (list == null || list.size() == 0) {
            return;
        }

        // Checked against the size before removal: after removal the list is one shorter, so
        // inserting at the old size would be out of bounds.
        if (toPosition == list.size()) {
            return;
        }

        Object obj = list.remove(fromPosition);
        list.add(toPosition, obj);

        // Scrolls to the new spot so that a pinned item stays in view.
        recyclerView.scrollToPosition(toPosition);
        adapter.notifyItemMoved(fromPosition, toPosition);
        adapter.notifyItemRangeChanged(fromPosition, toPosition);

        setResult();
    }

    /**
     * Copies only the HomeGameBean entries into a new ArrayList, so the intent holds a
     * Serializable list of games alone, apart from the adapter's list.
     */
    private void setResult() {
        List<Object> list = (List<Object>) adapter.getItems();
        List<HomeGameBean> formGameBeans = new ArrayList<>();
        for (Object o : list) {
            if (o instanceof HomeGameBean) {
                formGameBeans.add((HomeGameBean) o);
            }
        }

        Intent resultIntent = new Intent();
        resultIntent.putExtra("list", (Serializable) formGameBeans);
        setResult(200, resultIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the add screen with code 200 is used; cancels and other requests are
        // ignored.
        if (requestCode == addGameRequestCode && resultCode == 200) {
            if (data != null) {
                List<HomeGameBean> list = (List<HomeGameBean>) data.getSerializableExtra("list");
                // An empty or missing returned list leaves the current items and counts as they
                // were.
                if (list != null && list.size() > 0) {
                    adapter.updateItems(list);
                    defaultLoadingView.setVisible(View.GONE);

                    int size = adapter.getItemCount();

                    tvAddGameNum.setText("已添加的游戏(" + size + ")");

                    setResult();
                }
                // The range is reset even when the returned list was empty, keeping it in step
                // with the adapter count.
                callback.setRange(0, adapter.getItemCount());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed so that leaving always goes through confirmExit.
            case KeyEvent.KEYCODE_BACK:
                confirmExit();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static entry point to the private moveGame for code outside this class; it forwards pos and
     * i unchanged.
     */
    public static void moveGameAt(GameFormGameListActivity gameFormGameListActivity, int pos, int i) {
        gameFormGameListActivity.moveGame(pos, i);
    }
}
