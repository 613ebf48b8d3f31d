package io.melrevan.virtualapp.ui.home;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.bean.MainHomeRecentBeanWrap;
import io.reactivex.ObservableEmitter;

/**
 * 新游：the home feed's new-games tab, its sections a page at a time; of them it shows only
 * recent play, today's featured games and the category lists, each under a plain title.
 */
public class MainNewGameFragment extends BaseMainHomeListFragment {

    @Override
    protected void registerDelegates(GeneralTypeAdapter adapter) {
        super.registerDelegates(adapter);
        //标题
        adapter.register(String.class, new HomeTextTitleDelegate());
        //最近在玩
        adapter.register(MainHomeRecentBeanWrap.class, new HomeRecentPlayDelegate((bean, position) ->
                handleGameCardClick(mActivity, bean, position)));
    }

    @Override
    protected void loadPage(int pager, ObservableEmitter<List<?>> emitter) {
        HomeTabLoader.loadSections(this, pager, emitter);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new MainHomeCommonItemDecoration();
    }
}
