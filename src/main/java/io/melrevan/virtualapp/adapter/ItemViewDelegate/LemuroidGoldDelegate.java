/*
 * Lays out gold-area entries in a plain LinearLayout instead of a nested list. Each bind clears
 * the container and inflates one cell per entry, so the cells always match the current list. Every
 * cell holds its own bean and index for the click listener, and the listener must be non-null
 * because it is called without a check.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.LemuroidGoldAreaListBean;
import io.melrevan.virtualapp.bean.MainLemuroidGoldWrapBean;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The gold area: its entries side by side, each its icon over its name. A tap reports the entry
 * and its place in the row.
 */
public class LemuroidGoldDelegate extends ItemViewBinder<MainLemuroidGoldWrapBean, LemuroidGoldDelegate.ViewHolder> {
    private final ItemClickListener<LemuroidGoldAreaListBean> listener;

    public LemuroidGoldDelegate(ItemClickListener<LemuroidGoldAreaListBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_gold_area, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainLemuroidGoldWrapBean item) {
        // A recycled holder still holds the cells of the row it showed before.
        holder.llContainer.removeAllViews();
        // A null list leaves the container empty, since it has already been cleared; an empty list
        // gives the same result.
        List<LemuroidGoldAreaListBean> list = item.getList();
        if (list == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        for (int i = 0; i < list.size(); i++) {
            LemuroidGoldAreaListBean bean = list.get(i);
            // The container is passed as parent only so the cell gets matching layout params. The
            // cell is not attached here; addView below attaches it.
            View cell = inflater.inflate(R.layout.item_main_home_gold_area_cell, holder.llContainer, false);
            ImageView ivIcon = cell.findViewById(R.id.iv_icon);
            TextView tvName = cell.findViewById(R.id.tv_name);
            ImageLoader2.loadImage(bean.getIcon(), ivIcon, R.drawable.home_rows_b_gold_icon);
            tvName.setText(bean.getName());
            // The index is copied into a local the lambda can capture. The third entry reports 2,
            // and rebinding rebuilds every cell, so the indices stay in step with the list.
            int position = i;
            cell.setOnClickListener(v -> listener.onItemClick(bean, position));
            holder.llContainer.addView(cell);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout llContainer;

        ViewHolder(View itemView) {
            super(itemView);
            llContainer = itemView.findViewById(R.id.ll_container);
        }
    }
}
