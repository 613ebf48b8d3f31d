/*
 * Binds a different wrap type and layout in the same way as the four-column section. One adapter
 * per holder is registered with the grid cell binder in the constructor, and each bind replaces
 * the adapter's items with the wrap's list and redraws. The row gap reuses
 * MainFourGridRvDelegate.GridRowGap, which depends on the GridLayoutManager that is set on the
 * line just before it.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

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
import io.melrevan.virtualapp.bean.MainHomeBgBottomBeanWrap;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * A style-37 section: its games four to a row on a light ground, each a
 * MainHomeFourGridVerDelegate cell whose taps reach the listener. On the QQ tab the wrap first
 * holds placeholders and is rebound once the mini games replace them.
 */
public class MainHomeBgBottomGridDelegate extends ItemViewBinder<MainHomeBgBottomBeanWrap, MainHomeBgBottomGridDelegate.ViewHolder> {
    private final ItemClickListener<HomeGameCardBean> listener;

    public MainHomeBgBottomGridDelegate(ItemClickListener<HomeGameCardBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_bg_bottom_grid, parent, false), listener);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainHomeBgBottomBeanWrap item) {
        // A null list becomes an empty one. Otherwise the wrap's list itself is passed, so a
        // rebind after the wrap's contents change shows the new games.
        holder.adapter.setItems(item.getList() == null ? new ArrayList<HomeGameCardBean>() : item.getList());
        // Refreshes the whole grid; nothing here diffs the old and new lists.
        holder.adapter.notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Built with the holder and kept for its lifetime; binds only change its items.
         */
        final MultiTypeAdapter adapter = new MultiTypeAdapter();

        ViewHolder(View itemView, ItemClickListener<HomeGameCardBean> listener) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(R.id.recyclerView);
            adapter.register(HomeGameCardBean.class, new MainHomeFourGridVerDelegate(listener::onItemClick));
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
            // Adds 12dp above every row except the first, so the first four cells get no top gap.
            recyclerView.addItemDecoration(new MainFourGridRvDelegate.GridRowGap(DensityUtils.dp2px(12)));
            // Keeps this inner grid out of nested scrolling, so the page scrolls it as part of
            // itself.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
        }
    }
}
