/*
 * Binds the wrap's banner list into a two-column grid whose cells reuse
 * BigBannerDelegate.PageDelegate with a cell layout of their own. Each holder sets up its adapter
 * once, and every bind swaps the items and redraws the grid; a null list shows nothing.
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

import io.melrevan.virtualapp.bean.MainHomeBannerBean;
import io.melrevan.virtualapp.bean.MainHomeSmallBannerWrap;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The small-banner section (style 35): its banners two to a row, each its picture with its title
 * (the banner page of BigBannerDelegate). A tap reports the banner and its place among them.
 */
public class MainHomeSmallBannerDelegate extends ItemViewBinder<MainHomeSmallBannerWrap, MainHomeSmallBannerDelegate.ViewHolder> {
    /**
     * Handed to the page binder of each holder; it receives a banner and its position in the grid.
     */
    private final ItemClickListener<MainHomeBannerBean> listener;

    public MainHomeSmallBannerDelegate(ItemClickListener<MainHomeBannerBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_small_banner_grid, parent, false), listener);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainHomeSmallBannerWrap item) {
        // A null list becomes an empty one; otherwise the wrap's list is passed to the adapter.
        holder.adapter.setItems(item.getList() == null ? new ArrayList<MainHomeBannerBean>() : item.getList());
        holder.adapter.notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final MultiTypeAdapter adapter = new MultiTypeAdapter();

        ViewHolder(View itemView, ItemClickListener<MainHomeBannerBean> listener) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(R.id.recyclerView);
            // The page binder is given the small cell layout to inflate for each banner.
            adapter.register(MainHomeBannerBean.class, new BigBannerDelegate.PageDelegate(listener, R.layout.item_main_home_small_banner_cell));
            // Two spans: banners fill the rows left to right, and an odd count leaves the last row
            // half empty.
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
            // Keeps the grid out of nested scrolling, so the page scrolls it as part of itself.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
        }
    }
}
