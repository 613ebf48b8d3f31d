/*
 * Builds a horizontal list of tag chips from two binders. The outer binder owns one adapter per
 * row and refills it on each bind. The nested TagDelegate binds each tag to a TextView that is the
 * whole item view. The same listener passes from the constructor to the holder to TagDelegate, so
 * every chip reports to it.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;

import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.HomeTabListBeanWrap;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * A row of game tags that scrolls sideways; a tap on a tag reports it and its place in the row.
 */
public class MainHomeTabRvDelegate extends ItemViewBinder<HomeTabListBeanWrap, MainHomeTabRvDelegate.ViewHolder> {
    /**
     * Reaches each chip through TagDelegate.
     */
    private final ItemClickListener<GameDetailBean.TagListBean> listener;

    public MainHomeTabRvDelegate(ItemClickListener<GameDetailBean.TagListBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_tab_rv, parent, false), listener);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeTabListBeanWrap item) {
        // A null list shows no chips.
        holder.adapter.setItems(item.getList() == null ? new ArrayList<GameDetailBean.TagListBean>() : item.getList());
        // Redraws the whole row after the items are swapped.
        holder.adapter.notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final MultiTypeAdapter adapter = new MultiTypeAdapter();

        ViewHolder(View itemView, ItemClickListener<GameDetailBean.TagListBean> listener) {
            super(itemView);
            // This row's list is looked up as rv_tab.
            RecyclerView recyclerView = itemView.findViewById(R.id.rv_tab);
            // Registers one TagDelegate per holder; all of them hold the same listener.
            adapter.register(GameDetailBean.TagListBean.class, new TagDelegate(listener));
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
        }
    }

    /** One tag: its name on a chip. */
    static class TagDelegate extends ItemViewBinder<GameDetailBean.TagListBean, TagDelegate.TagHolder> {
        private final ItemClickListener<GameDetailBean.TagListBean> listener;

        TagDelegate(ItemClickListener<GameDetailBean.TagListBean> listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        protected TagHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // The cast needs the root of item_main_home_tab to be a TextView; any other root
            // throws ClassCastException.
            return new TagHolder((TextView) inflater.inflate(R.layout.item_main_home_tab, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull TagHolder holder, @NonNull GameDetailBean.TagListBean item) {
            holder.tvTab.setText(item.getName());
            // The position is read at tap time from the tag adapter, so it is the chip's place
            // within this row.
            holder.tvTab.setOnClickListener(v -> listener.onItemClick(item, getPosition(holder)));
        }

        static class TagHolder extends RecyclerView.ViewHolder {
            final TextView tvTab;

            /**
             * The TextView is also the item view, so the whole chip is the tap area.
             */
            TagHolder(TextView tvTab) {
                super(tvTab);
                this.tvTab = tvTab;
            }
        }
    }
}
