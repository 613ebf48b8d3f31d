/*
 * Binds a RankTitleBean's description into the text view of item_rank_top. The row has no click
 * handling and the binder keeps no state, so one instance can bind any number of header rows.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.bean.RankTitleBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The header row of a ranked list: how the ranking is made.
 */
public class RankTopDelegate extends ItemViewBinder<RankTitleBean, RankTopDelegate.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_rank_top, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull RankTitleBean item) {
        // The description is the only data shown; everything else in the row comes from the
        // layout.
        holder.tvRule.setText(item.getDesc());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvRule;

        ViewHolder(View itemView) {
            super(itemView);
            tvRule = itemView.findViewById(R.id.tv_rank_rule);
        }
    }
}
