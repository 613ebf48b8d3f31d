/*
 * Shows the cloud-game section as a horizontal strip nested in one feed row. At creation the
 * holder sets up a horizontal RecyclerView whose adapter registers a single
 * MainCloudHorizonDelegate for HomeGameCardBean. Each bind replaces the adapter's items with the
 * wrap's list and redraws them. The listener passes through to the card delegate unchanged.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MainCloudHorizonBeanWrap;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The cloud-game section as a horizontal strip of game banners (MainCloudHorizonDelegate cards).
 * A tap on a card reports the game and its place in the strip.
 */
public class MainCloudHorizonRvDelegate extends ItemViewBinder<MainCloudHorizonBeanWrap, MainCloudHorizonRvDelegate.ViewHolder> {
    private final ItemClickListener<HomeGameCardBean> listener;

    public MainCloudHorizonRvDelegate(ItemClickListener<HomeGameCardBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Each holder gets its own card delegate, built around the shared listener.
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_horizon_rv, parent, false), new MainCloudHorizonDelegate(listener));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainCloudHorizonBeanWrap item) {
        // A null list shows as an empty strip. notifyDataSetChanged redraws every card, since a
        // recycled holder may have shown another wrap.
        holder.adapter.setItems(item.getList() == null ? new ArrayList<HomeGameCardBean>() : item.getList());
        holder.adapter.notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RecyclerView recyclerView;
        final MultiTypeAdapter adapter = new MultiTypeAdapter();

        ViewHolder(View itemView, MainCloudHorizonDelegate cardDelegate) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            adapter.register(HomeGameCardBean.class, cardDelegate);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            // Turns off nested scrolling, so the strip's sideways scroll is not shared with the
            // outer feed.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
        }
    }
}
