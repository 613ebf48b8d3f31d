/*
 * Specialises the base search list with filter 2, so requests carry filter=2 and pages are emitted
 * as plain lists, with a single feedback card when nothing matches. Game cards use a vertical
 * delegate, and their clicks go to BaseMainHomeListFragment.handleGameCardClick with the host
 * activity. The item decoration spaces the rows and adds side insets to every row except the
 * feedback card.
 */
package io.melrevan.virtualapp.ui.search;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xmbz.base.utils.DensityUtils;

import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainHomeVerCommonDelegate;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.SearchEmptyFeedbackBean;
import io.melrevan.virtualapp.ui.home.BaseMainHomeListFragment;

public class CloudSearchFragment extends AbsSearchFragment {

    @Override
    void registerDelegates(GeneralTypeAdapter adapter) {
        adapter.register(HomeGameCardBean.class, new MainHomeVerCommonDelegate((t1, t2) -> openGame(t1, t2)));
    }

    @Override
    protected int getFilter() {
        // Non-zero, so the base class skips the arranged first page and its ad and top-entry
        // insertion.
        return 2;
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
                // The first row gets 10dp of top space, raised to 20dp when the adapter's first
                // item is the feedback card; every other row gets 8dp.
                if (position == 0) {
                    outRect.top = DensityUtils.dp2px(10);
                    if (null != adapter && adapter.getItems().get(0) instanceof SearchEmptyFeedbackBean) {
                        outRect.top = DensityUtils.dp2px(20);
                    }
                } else {
                    outRect.top = DensityUtils.dp2px(8);
                }
                // The NO_POSITION test comes first, so getItems().get is never called with -1.
                // Such views, and every row that is not the feedback card, get 22dp on both sides.
                if (null != adapter && (position == RecyclerView.NO_POSITION
                        || !(adapter.getItems().get(position) instanceof SearchEmptyFeedbackBean))) {
                    outRect.left = DensityUtils.dp2px(22);
                    outRect.right = DensityUtils.dp2px(22);
                }
            }
        };
    }

}
