/*
 * Shows the day's picked games as a vertical list nested in one feed row. The holder wires its
 * RecyclerView, layout manager and adapter once, with one MainHomeVerCommonDelegate that receives
 * the listener. Each bind replaces the adapter's items with the wrapper's list and redraws all
 * rows.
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
import io.melrevan.virtualapp.bean.HomeTodayRecommendBeanWrapper;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The today's-recommend section: the day's picked games in a card, one under the other, each a
 * MainHomeVerCommonDelegate row whose taps reach the listener.
 */
public class HomeTodayRecommendRvDelegate extends ItemViewBinder<HomeTodayRecommendBeanWrapper, HomeTodayRecommendRvDelegate.ViewHolder> {
    private final ItemClickListener<HomeGameCardBean> listener;

    public HomeTodayRecommendRvDelegate(ItemClickListener<HomeGameCardBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The listener goes into the holder, which hands it to its own row delegate, so each
        // holder has one delegate.
        return new ViewHolder(inflater.inflate(R.layout.item_home_today_recommend_rv, parent, false), listener);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeTodayRecommendBeanWrapper item) {
        // A null list shows as empty. The full redraw is needed because a recycled holder may
        // still show another wrapper's games.
        holder.adapter.setItems(item.getList() == null ? new ArrayList<HomeGameCardBean>() : item.getList());
        holder.adapter.notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final MultiTypeAdapter adapter = new MultiTypeAdapter();

        ViewHolder(View itemView, ItemClickListener<HomeGameCardBean> listener) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(R.id.recyclerView);
            // Only HomeGameCardBean is registered, so every entry in the wrapper's list must be of
            // that type.
            adapter.register(HomeGameCardBean.class, new MainHomeVerCommonDelegate(listener));
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // The outer list scrolls; this one shows all of its rows.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
        }
    }
}
