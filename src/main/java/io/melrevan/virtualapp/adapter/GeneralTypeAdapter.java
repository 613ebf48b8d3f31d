package io.melrevan.virtualapp.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.melrevan.virtualapp.bean.event.PreNativeAdInfo;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The app's list adapter: one item view delegate per item type.
 */
public class GeneralTypeAdapter extends MultiTypeAdapter {
    private boolean adSlotRegistered;

    /**
     * Puts an ad's slot among the items at index (at the end when there are fewer), in a new list,
     * so the list the items came from stays as it was. The slot is the container the ad SDK fills;
     * the SDKs here never have an ad, so it stays empty.
     */
    public void addAd(PreNativeAdInfo ad, int index) {
        if (!adSlotRegistered) {
            register(PreNativeAdInfo.class, new AdSlotDelegate());
            adSlotRegistered = true;
        }
        List<Object> items = new ArrayList<>(getItems());
        items.add(Math.max(0, Math.min(index, items.size())), ad);
        setItems(items);
    }

    private static class AdSlotDelegate extends ItemViewBinder<PreNativeAdInfo, RecyclerView.ViewHolder> {
        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(container) {
            };
        }

        @Override
        protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull PreNativeAdInfo item) {
        }
    }
}
