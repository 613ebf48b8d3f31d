package io.melrevan.virtualapp.ui.home;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import io.reactivex.ObservableEmitter;

/**
 * 小游戏：the home feed's mini-game tab. Its sections come on the first page, those marked wx_command
 * 1 filled by WxGameManager with recommended WeChat mini games; its last section goes on with the
 * next cards on each later page. Its section titles lead to web pages or game lists by their jump
 * type.
 */
public class MainQQFragment extends BaseMainHomeListFragment {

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
