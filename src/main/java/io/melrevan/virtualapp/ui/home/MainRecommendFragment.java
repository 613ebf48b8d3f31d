package io.melrevan.virtualapp.ui.home;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.bean.HomeGameMenuListBeanWrap;
import io.melrevan.virtualapp.manager.HomeBackupReplaceManager;
import io.melrevan.virtualapp.ui.gamemenu.GameMenuDetailActivity;
import io.reactivex.ObservableEmitter;

/**
 * 首页推荐：the home feed's recommend tab. Its sections come a page at a time; its "today's
 * recommendations" rotate through RecommendReplaceManager, and its cards are swapped for their
 * backups (HomeBackupReplaceManager, whose pools it asks for) on the pages after the first once
 * the tab has been pulled to refresh. It alone shows game menus, and it alone can be pulled to
 * refresh.
 */
public class MainRecommendFragment extends BaseMainHomeListFragment {

    @Override
    protected void initView() {
        super.initView();
        if (getArguments() == null) {
            return;
        }
        mRefreshLayout.setEnabled(true);
        HomeBackupReplaceManager.getInstance().requestBackupData(mContext);
    }

    @Override
    protected void registerDelegates(GeneralTypeAdapter adapter) {
        super.registerDelegates(adapter);
        //游戏单
        adapter.register(HomeGameMenuListBeanWrap.class, new HomeGameMenuRowDelegate((menu, position) ->
                GameMenuDetailActivity.start(mActivity, menu.getId())));
    }

    @Override
    protected void loadPage(int pager, ObservableEmitter<List<?>> emitter) {
        HomeTabLoader.loadSections(this, pager, emitter);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new MainHomeCommonItemDecoration();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps which backup took each card's place, so the rotation goes on after a restart.
        HomeBackupReplaceManager.getInstance().saveBackupMap();
    }
}
