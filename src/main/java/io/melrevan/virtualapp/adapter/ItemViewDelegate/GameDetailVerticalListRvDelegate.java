/*
 * Shows a nested two-column grid of HomeGameBean cards inside one outer list row. Each ViewHolder
 * builds its own GeneralTypeAdapter, grid layout manager and item decorations once at creation.
 * onBindViewHolder then reuses that setup: it replaces the inner adapter's items with the
 * wrapper's card list, adds each of the wrapper's ads at its offset index, and refreshes the whole
 * grid. The click listener given to this delegate is handed to every inner
 * GameDetailGridListDelegate, so a card tap reaches the same caller from whichever grid it came
 * from.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.SpacingDecoration;
import com.xmbz.base.utils.DensityUtils;

import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.bean.GameDetailVerListBeanWrap;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.bean.event.PreNativeAdInfo;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.ItemViewBinder;

public class GameDetailVerticalListRvDelegate extends
        ItemViewBinder<GameDetailVerListBeanWrap, GameDetailVerticalListRvDelegate.ViewHolder> {

    /**
     * This listener is shared by every inner grid delegate created in the holders' constructors. A
     * null value is passed on to them as it is.
     */
    private ItemClickListener<HomeGameBean> itemClickListener;
    private List<Integer> cachedPositions = new ArrayList<>();

    public GameDetailVerticalListRvDelegate(ItemClickListener<HomeGameBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GameDetailVerListBeanWrap item) {

        // The holder constructor always sets an adapter, so this check only skips binding if that
        // adapter has been removed since.
        if (holder.recyclerView.getAdapter() != null) {
            holder.setBeanWrap(item);

            // The cast relies on the constructor having installed a GeneralTypeAdapter.
            GeneralTypeAdapter adapter = (GeneralTypeAdapter) holder.recyclerView.getAdapter();
            // The card list is set before the ads are added, and the ads are handed to addAd in
            // the order getListAd returns them, each with its own offset index.
            adapter.setItems(item.getHomeGameCardBeans());
            for (PreNativeAdInfo ad : item.getListAd()) {
                adapter.addAd(ad, ad.getOffsetIndex());
            }
            // The whole data set is refreshed, because both the cards and the ads were replaced on
            // this bind.
            holder.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_main_home_vertical_rv, parent, false);

        return new ViewHolder(root);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;

        private int position;
        /**
         * Holds the wrapper most recently bound to this holder.
         */
        private GameDetailVerListBeanWrap beanWrap;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // One adapter per holder, created once. Later binds only swap its data, so the
            // registration and decorations below are not repeated.
            MultiTypeAdapter adapter = new GeneralTypeAdapter();
            adapter.register(HomeGameBean.class, new GameDetailGridListDelegate(itemClickListener));
            // The manager is a two-span GridLayoutManager held as its LinearLayoutManager
            // superclass, which declares setInitialPrefetchItemCount.
            LinearLayoutManager manager = new GridLayoutManager(itemView.getContext(),2);
            // When the grid sits inside the outer list, up to 10 items are prefetched as it
            // scrolls into view.
            manager.setInitialPrefetchItemCount(10);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new SpacingDecoration(DensityUtils.dp2px(4.0f), DensityUtils.dp2px(10.0f),false));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Example for the last-row check. With 7 items the count is odd, so the
                    // threshold is 7 - 1 = 6 and only position 6 gets 8dp of bottom space. With 8
                    // items the threshold is 8 - 2 = 6, so positions 6 and 7 get it.
                    int position = parent.getChildAdapterPosition(view);
                    RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                    // extra bottom space for the last row of the two-column grid
                    if (layoutManager != null && position >= layoutManager.getItemCount() - (layoutManager.getItemCount() % 2 == 0 ? 2 : 1)) {
                        outRect.bottom = DensityUtils.dp2px(8.0f);
                    }
                }
            });
            // Keeps up to 10 off-screen card views attached to their data, so they come back
            // without rebinding.
            recyclerView.setItemViewCacheSize(10);
            // The grid's own size is treated as unaffected by changes to its adapter's contents.
            recyclerView.setHasFixedSize(true);
            // Nested scrolling is off, so scroll gestures are handled by the outer list rather
            // than this inner grid.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
        }

        /**
         * Called from onBindViewHolder before the adapter data is swapped.
         */
        public void setBeanWrap(GameDetailVerListBeanWrap beanWrap) {
            this.beanWrap = beanWrap;
        }
    }
}
