package io.melrevan.virtualapp.ui.home;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import io.reactivex.ObservableEmitter;

/**
 * 云游戏：the home feed's cloud-game tab. Its sections come on the first page; its last section, the
 * two-column grid of cloud games, goes on with the next cards on each later page.
 */
public class MainCloudGameFragment extends BaseMainHomeListFragment {

    @Override
    protected void loadPage(int pager, ObservableEmitter<List<?>> emitter) {
        if (pager == startPage) {
            HomeTabLoader.loadSections(this, pager, emitter);
        } else {
            HomeTabLoader.loadMoreCards(this, pager, emitter);
        }
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new MainHomeCommonItemDecoration();
    }
}
