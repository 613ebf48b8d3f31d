/*
 * Binds a section wrap to a nested four-column grid. Each holder owns one MultiTypeAdapter, which
 * its constructor sets up once with the grid cell binder, a grid layout, a row gap and nested
 * scrolling turned off. Each bind then swaps in the wrap's list and redraws the whole grid.
 * GridRowGap reads the span count back from the grid's layout manager, so it can only be added to
 * a RecyclerView whose manager is a GridLayoutManager.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.DensityUtils;

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MainFourGridListWrap;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * A four-column section: its games four to a row, each a MainHomeFourGridVerDelegate cell whose
 * taps reach the listener. The next page's games fill an unfinished last row (the wrap is a
 * ColumnList), so each bind shows the wrap's list as it is now.
 */
public class MainFourGridRvDelegate extends ItemViewBinder<MainFourGridListWrap, MainFourGridRvDelegate.ViewHolder> {
    /**
     * Shared by every holder this binder creates, and handed to each grid cell binder through a
     * method reference.
     */
    private final ItemClickListener<HomeGameCardBean> listener;

    public MainFourGridRvDelegate(ItemClickListener<HomeGameCardBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_four_grid_rv, parent, false), listener);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainFourGridListWrap item) {
        // A null list is replaced by an empty one, so the grid shows no cells instead of failing.
        // Otherwise the wrap's own list object is passed, so games added to it later show on the
        // next bind.
        holder.adapter.setItems(item.getList() == null ? new ArrayList<HomeGameCardBean>() : item.getList());
        // Redraws the whole grid, because the new list may differ from the old one in any row.
        holder.adapter.notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * One adapter per holder, created with it, so each recycled section row keeps its own cell
         * registration and layout.
         */
        final MultiTypeAdapter adapter = new MultiTypeAdapter();

        ViewHolder(View itemView, ItemClickListener<HomeGameCardBean> listener) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(R.id.recyclerView);
            // listener::onItemClick forwards each cell's game and its position in this grid
            // unchanged.
            adapter.register(HomeGameCardBean.class, new MainHomeFourGridVerDelegate(listener::onItemClick));
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
            recyclerView.addItemDecoration(new GridRowGap(DensityUtils.dp2px(12)));
            // With nested scrolling off, this inner grid does not take part in nested scroll
            // handling, and the outer list does the scrolling.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Puts gap pixels above every grid row but the first.
     */
    static class GridRowGap extends RecyclerView.ItemDecoration {
        private final int gap;

        GridRowGap(int gap) {
            this.gap = gap;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // The cast needs a GridLayoutManager on the parent; any other manager throws
            // ClassCastException here.
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // Adapter positions below the span count form the first row. For example, with 4
            // spans, positions 0-3 get no gap and positions 4-7 get the gap. A view with no
            // adapter position gives -1, which also gets 0.
            outRect.top = parent.getChildAdapterPosition(view) >= spanCount ? gap : 0;
        }
    }
}
