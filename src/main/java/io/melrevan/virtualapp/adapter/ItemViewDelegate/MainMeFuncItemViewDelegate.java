/*
 * Binds one Me-tab function entry to its icon and name, and reports taps to the listener with the
 * entry and its position.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;

import io.melrevan.virtualapp.bean.MainMeFunctionListBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A cell of the Me tab's function grid: the entry's icon over its name. A tap reports the entry and
 * its position.
 */
public class MainMeFuncItemViewDelegate extends ItemViewBinder<MainMeFunctionListBean, MainMeFuncItemViewDelegate.ViewHolder> {
    private final ItemClickListener<MainMeFunctionListBean> listener;

    public MainMeFuncItemViewDelegate(ItemClickListener<MainMeFunctionListBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_main_me_func, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainMeFunctionListBean item) {
        // getIcon gives a drawable resource id, which is set directly rather than loaded from an
        // address.
        holder.ivIcon.setImageResource(item.getIcon());
        holder.tvName.setText(item.getName());
        // getPosition is read at tap time, so the listener gets the cell's current place even
        // after cells have moved.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, getPosition(holder)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_func_icon);
            tvName = itemView.findViewById(R.id.tv_func_name);
        }
    }
}
