/*
 * Hosts a nested two-column grid inside one row of the home list, fed by a MainCloudBottomBeanWrap
 * whose list holds HomeGameCardBean items. Each holder builds its own MultiTypeAdapter with a
 * MainCloudBottomDelegate that shares this delegate's listener, so a tap on any card reaches the
 * same ItemClickListener with the card's position inside the inner grid. Binding only swaps the
 * inner adapter's items and redraws them; all layout and adapter setup happens once, in the
 * holder's constructor.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.DensityUtils;

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MainCloudBottomBeanWrap;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 首页-云游模块-底部两列网格 recyclerView
 */
public class MainCloudBottomRvDelegate extends ItemViewBinder<MainCloudBottomBeanWrap, MainCloudBottomRvDelegate.ViewHolder> {

    /**
     * Read when each holder is built and handed to that holder's inner card delegate, so every
     * inner card reports to this listener.
     */
    private ItemClickListener<HomeGameCardBean> listener;

    public MainCloudBottomRvDelegate(ItemClickListener<HomeGameCardBean> listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull MainCloudBottomBeanWrap mainCloudBottomBeanWrap) {
        // The holder's constructor sets the adapter, so this check passes for every holder made by
        // onCreateViewHolder. The cast holds because that adapter is a MultiTypeAdapter.
        if (viewHolder.recyclerView.getAdapter() != null) {
            ((MultiTypeAdapter) viewHolder.recyclerView.getAdapter()).setItems(mainCloudBottomBeanWrap.getList());
            // setItems only replaces the list, so this call is what makes the grid redraw every
            // inner card.
            viewHolder.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View v = layoutInflater.inflate(R.layout.item_main_home_grid_bottom_rv, viewGroup, false);
        return new ViewHolder(v);
    }

    /**
     * An inner, non-static class, so its constructor can read the enclosing delegate's listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.register(HomeGameCardBean.class, new MainCloudBottomDelegate(listener));
            // Two columns. A prefetch count of 10 lets the outer list lay out up to 10 inner cards
            // ahead when this row is about to scroll into view.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(itemView.getContext(), 2);
            gridLayoutManager.setInitialPrefetchItemCount(10);

            recyclerView.setLayoutManager(gridLayoutManager);
            // Every card gets the same insets whatever its position or column: 8dp left and right,
            // 10dp top and 7dp bottom, converted to pixels on each call. So adjacent columns sit
            // 8+8=16dp apart and rows sit 7+10=17dp apart.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = parent.getChildAdapterPosition(view);
                    RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                    outRect.left = DensityUtils.dp2px(8.0F);
                    outRect.right = DensityUtils.dp2px(8.0F);
                    outRect.top = DensityUtils.dp2px(10.0F);
                    outRect.bottom = DensityUtils.dp2px(7.0F);
                }
            });
            // Keeps up to 10 off-screen inner views ready for reuse, and setHasFixedSize declares
            // that the grid's own size does not depend on its contents.
            recyclerView.setItemViewCacheSize(10);
            recyclerView.setHasFixedSize(true);
            // With nested scrolling off, the grid does not scroll on its own and drags are left to
            // the outer list.
            recyclerView.setNestedScrollingEnabled(false);
            // The adapter is attached last, after the layout manager and the decoration, and
            // before any bind, which onBindViewHolder relies on.
            recyclerView.setAdapter(adapter);
        }
    }
}
