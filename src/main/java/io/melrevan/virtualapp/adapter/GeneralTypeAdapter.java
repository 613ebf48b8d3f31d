package io.melrevan.virtualapp.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.melrevan.virtualapp.adapter.ItemViewDelegate.FootViewDelegate;
import io.melrevan.virtualapp.bean.FootBean;
import io.melrevan.virtualapp.bean.event.PreNativeAdInfo;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The app's list adapter: one item view delegate per item type. A paged list (SmartListGroup)
 * ends its rows with a FootBean, drawn here by FootViewDelegate.
 */
public class GeneralTypeAdapter extends MultiTypeAdapter {
    private boolean adSlotRegistered;
    private OnLoadMoreListener onLoadMoreListener;
    private OnReloadListener onReloadListener;
    private OnClearListener onClearListener;
    private ListCallback listCallback;

    /** A tap on the failed footer after a later page failed. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** A tap on the failed footer after the first page failed. */
    public interface OnReloadListener {
        void onReload();
    }

    /** The list is about to load again from its first page. */
    public interface OnClearListener {
        void onClear();
    }

    /** What the list group that shows this adapter hears from its footer. */
    public interface ListCallback {
        /** The loading footer is on screen. */
        void onFooterShown();

        /** The failed footer was tapped; returns true when the first page is loaded again. */
        boolean onRetry();

        /** The footer's status was set from outside the list group. */
        void onLoadMoreStateChanged(int status);
    }

    public GeneralTypeAdapter() {
        super(new ArrayList<>());
        register(FootBean.class, new FootViewDelegate());
        // Pages may carry ad slots among their items.
        register(PreNativeAdInfo.class, new AdSlotDelegate());
        adSlotRegistered = true;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setOnReloadListener(OnReloadListener listener) {
        onReloadListener = listener;
    }

    public void setOnClearListener(OnClearListener listener) {
        onClearListener = listener;
    }

    /** Set by the list group that shows this adapter. */
    public void setListCallback(ListCallback callback) {
        listCallback = callback;
    }

    /** Shows these items (a copy of the list) in place of those there. */
    public void updateItems(List<?> list) {
        setItems(new ArrayList<>(list));
        notifyDataSetChanged();
    }

    /** Appends the items after those there. */
    public void addItems(List<?> list) {
        List<Object> items = new ArrayList<>(getItems());
        int start = items.size();
        items.addAll(list);
        setItems(items);
        notifyItemRangeInserted(start, list.size());
    }

    /** Appends one item after those there. */
    public void addItem(Object item) {
        List<Object> items = new ArrayList<>(getItems());
        items.add(item);
        setItems(items);
        notifyItemInserted(items.size() - 1);
    }

    /** Sets the footer row's status (FootBean.STATUS_*), when the list has one. */
    public void setLoadMoreState(int status) {
        List<?> items = getItems();
        int last = items.size() - 1;
        if (last >= 0 && items.get(last) instanceof FootBean) {
            ((FootBean) items.get(last)).setStatus(status);
            notifyItemChanged(last);
        }
        if (listCallback != null) {
            listCallback.onLoadMoreStateChanged(status);
        }
    }

    /** Tells the clear listener that the list loads again from its first page. */
    public void dispatchClear() {
        if (onClearListener != null) {
            onClearListener.onClear();
        }
    }

    /** Called by the footer row when it shows while loading. */
    public void onFooterShown() {
        if (listCallback != null) {
            listCallback.onFooterShown();
        }
    }

    /** Called by the failed footer row when tapped: the failed page loads again. */
    public void retryLoadMore() {
        boolean firstPage = listCallback != null && listCallback.onRetry();
        if (firstPage) {
            if (onReloadListener != null) {
                onReloadListener.onReload();
            }
        } else if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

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
