/*
 * Shows a list of games in a four-column grid inside a dialog whose width is the screen width less
 * 60 dp. The caller hands the list over with setGameList before the view is created. onViewCreated
 * binds that list through a multi-type adapter. Tapping a game opens its detail page and closes
 * the dialog, and the close view only closes it.
 */
package io.melrevan.virtualapp.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.view.AbsDialogFragment;

import io.melrevan.virtualapp.adapter.ItemViewDelegate.VipExcludeAdGameDelegate;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Shown on the savings-card screen (once a day): the games the user played lately that the card
 * can be used in. A game opens its detail page; "知道了" closes the dialog.
 */
public class SaveMoneyRecentGameDialog extends AbsDialogFragment {
    /**
     * Starts empty, so the adapter gets a list even when setGameList is never called. setGameList
     * replaces the reference, so the caller's own list object is the one shown.
     */
    private ArrayList<HomeGameCardBean> gameList = new ArrayList<>();

    /** The games to show; set before show. */
    public void setGameList(ArrayList<HomeGameCardBean> gameList) {
        this.gameList = gameList;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_save_money_recent_game;
    }

    @Override
    protected void setupWindowParams(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Leaves a 60 dp margin in all. For example, a 1080 px screen at density 3 gives 1080 -
        // 180 = 900 px of width.
        attributes.width = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(60);
        window.setAttributes(attributes);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(HomeGameCardBean.class, new VipExcludeAdGameDelegate((game, position) -> {
            GameDetailActivity.startActivity(mAttachedActivity, game.getGameId());
            // Dismissing with state loss allowed keeps this from throwing if the host's state has
            // already been saved, which can happen once the detail activity starts.
            dismissAllowingStateLoss();
        }));
        adapter.setItems(gameList);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.tv_close).setOnClickListener(v -> dismissAllowingStateLoss());
    }
}
