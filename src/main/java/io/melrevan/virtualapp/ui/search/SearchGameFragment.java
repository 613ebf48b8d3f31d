package io.melrevan.virtualapp.ui.search;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xmbz.base.utils.DensityUtils;

import java.util.List;

import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainHomeVerCommonDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.SearchZhGameMenuDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.SearchZhGameTopDelegate;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.SearchEmptyFeedbackBean;
import io.melrevan.virtualapp.bean.SearchZhGameMenuWrapBean;
import io.melrevan.virtualapp.bean.SearchZhGameTopBean;
import io.melrevan.virtualapp.ui.home.BaseMainHomeListFragment;
import io.reactivex.ObservableEmitter;

/**
 * All games found (no filter): the first page mixes the top card, the results, the matching game
 * menus and the feedback row, with ad slots where the search ads go (only without the VIP marker
 * file, and only filled when an ad is had).
 */
public class SearchGameFragment extends AbsSearchFragment {

    @Override
    void registerDelegates(GeneralTypeAdapter adapter) {
        adapter.register(HomeGameCardBean.class, new MainHomeVerCommonDelegate((t1, t2) -> openGame(t1, t2)));
        adapter.register(SearchZhGameTopBean.class, new SearchZhGameTopDelegate((t1, t2) -> openGame(t1, t2)));
        adapter.register(SearchZhGameMenuWrapBean.class, new SearchZhGameMenuDelegate());
    }

    @Override
    protected int getFilter() {
        return 0;
    }

    /** The mixed first page as built, without a top game of its own to put in. */
    @Override
    protected void emitDefault(ObservableEmitter<List<?>> e) {
        e.onNext(items);
        e.onComplete();
        defaultLoadingView.setVisibility(View.GONE);
    }

    private void openGame(HomeGameCardBean home, int id) {
        BaseMainHomeListFragment.handleGameCardClick(mActivity, home, id);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if (position == RecyclerView.NO_POSITION || null == adapter) {
                    return;
                }
                Object item = adapter.getItems().get(position);
                // Rows keep 8dp between them (10dp above the first); the feedback row and the
                // menus span the full width, every other row is inset 22dp on each side.
                outRect.top = DensityUtils.dp2px(position == 0 ? 10 : 8);
                if (!(item instanceof SearchEmptyFeedbackBean) && !(item instanceof SearchZhGameMenuWrapBean)
                        && !(item instanceof SearchZhGameTopBean)) {
                    outRect.left = DensityUtils.dp2px(22);
                    outRect.right = DensityUtils.dp2px(22);
                }
            }
        };
    }
}
