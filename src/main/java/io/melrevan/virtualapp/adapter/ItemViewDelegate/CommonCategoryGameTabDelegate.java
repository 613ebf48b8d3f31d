package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;

import io.melrevan.virtualapp.bean.CategoryTabBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A tag of a row where one is checked at a time (the row's first tab names its group). It shows
 * whether the tag is checked; a tap reports the tag and its position, and the listener checks it.
 */
public class CommonCategoryGameTabDelegate extends ItemViewBinder<CategoryTabBean, CommonCategoryGameTabDelegate.ViewHolder> {
    private final ItemClickListener<CategoryTabBean> listener;

    public CommonCategoryGameTabDelegate(ItemClickListener<CategoryTabBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_common_category_game_tab, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CategoryTabBean item) {
        holder.tvTab.setText(item.getName());
        holder.tvTab.setSelected(item.isCheck());
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, getPosition(holder)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTab;

        ViewHolder(View itemView) {
            super(itemView);
            tvTab = itemView.findViewById(R.id.tv_tab);
        }
    }
}
