package io.melrevan.virtualapp.ui.home;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import io.reactivex.ObservableEmitter;

/**
 * 折扣：the home feed's discount tab, its sections a page at a time; its game taps are reported
 * as discount clicks.
 */
public class MainDiscountFragment extends BaseMainHomeListFragment {

    @Override
    protected void loadPage(int pager, ObservableEmitter<List<?>> emitter) {
        HomeTabLoader.loadSections(this, pager, emitter);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new MainHomeCommonItemDecoration();
    }
}
