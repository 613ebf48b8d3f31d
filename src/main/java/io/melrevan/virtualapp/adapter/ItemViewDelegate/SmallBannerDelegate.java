/*
 * Shows a wrapper's banners in a horizontal RecyclerView nested inside a row of the home feed.
 * Each holder owns its own MultiTypeAdapter, registered once with a BigBannerDelegate.PageDelegate
 * built for the small page layout. The page binder and its tap handling therefore come from
 * BigBannerDelegate. Binding only swaps the banner list into that inner adapter.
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

import io.melrevan.virtualapp.bean.MainHomeBannerBean;
import io.melrevan.virtualapp.bean.MainHomeBannerBeanWrap;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.ItemViewBinder;

/**
 * The home feed's small banner: the section's banners as a strip of short cards that scrolls
 * freely, the next card peeking in at the edge. A tap on a card reports its banner and its place
 * among the banners.
 */
public class SmallBannerDelegate extends ItemViewBinder<MainHomeBannerBeanWrap, SmallBannerDelegate.ViewHolder> {
    private final ItemClickListener<MainHomeBannerBean> listener;

    public SmallBannerDelegate(ItemClickListener<MainHomeBannerBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Each holder gets a new PageDelegate that shares this binder's listener and uses the
        // small page layout.
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_small_banner, parent, false),
                new BigBannerDelegate.PageDelegate(listener, R.layout.item_main_home_small_banner_page));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainHomeBannerBeanWrap item) {
        List<MainHomeBannerBean> banners = item.getMainHomeBannerBeans();
        // A null list becomes an empty one, so the strip is cleared rather than still showing the
        // banners of the wrapper bound before.
        holder.adapter.setItems(banners == null ? new ArrayList<MainHomeBannerBean>() : banners);
        // setItems only replaces the list, so this call is what makes the inner strip redraw with
        // the new banners.
        holder.adapter.notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RecyclerView rvBanner;
        /**
         * Field initialisers run right after super(itemView), so the adapter exists before the
         * constructor registers the page binder on it.
         */
        final MultiTypeAdapter adapter = new MultiTypeAdapter();

        ViewHolder(View itemView, BigBannerDelegate.PageDelegate pageDelegate) {
            super(itemView);
            rvBanner = itemView.findViewById(R.id.rv_banner);
            adapter.register(MainHomeBannerBean.class, pageDelegate);
            rvBanner.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            // With nested scrolling off, the inner strip does not pass its scrolls on to an outer
            // scrolling parent.
            rvBanner.setNestedScrollingEnabled(false);
            rvBanner.setAdapter(adapter);
        }
    }
}
