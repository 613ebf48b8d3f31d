/*
 * Binds SingleFunctionListBean entries into rows from item_main_me_single_func, setting the icon
 * from a drawable resource id and the name as text. Taps go to the listener given at construction.
 * What each entry does is left to that listener, which can tell entries apart by bean or by
 * position.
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

import io.melrevan.virtualapp.bean.SingleFunctionListBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A row of the simple Me tab's function list: the entry's icon, its name and an arrow. A tap
 * reports the entry and its position.
 */
public class SingleFuncItemViewDelegate extends ItemViewBinder<SingleFunctionListBean, SingleFuncItemViewDelegate.ViewHolder> {
    private final ItemClickListener<SingleFunctionListBean> listener;

    public SingleFuncItemViewDelegate(ItemClickListener<SingleFunctionListBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_main_me_single_func, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SingleFunctionListBean item) {
        // setImageResource takes a resource id, so the bean's icon must be one, not an image
        // address.
        holder.ivIcon.setImageResource(item.getIcon());
        holder.tvName.setText(item.getName());
        // The position is fetched when the row is tapped, not when it was bound, so it stays
        // correct after earlier rows move.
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
