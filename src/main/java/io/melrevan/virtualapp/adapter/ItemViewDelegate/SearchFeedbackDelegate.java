/*
 * Shows the fixed feedback row from item_search_feedback for a SearchEmptyFeedbackBean. Binding
 * only wires the button, since all text comes from the layout. A tap on the button passes the bean
 * and its adapter position to the listener given at construction; taps elsewhere in the row are
 * not handled.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;

import io.melrevan.virtualapp.bean.SearchEmptyFeedbackBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The row under search results that asks for the game the user did not find; its button reports
 * the row and its position.
 */
public class SearchFeedbackDelegate extends ItemViewBinder<SearchEmptyFeedbackBean, SearchFeedbackDelegate.ViewHolder> {
    private final ItemClickListener<SearchEmptyFeedbackBean> listener;

    public SearchFeedbackDelegate(ItemClickListener<SearchEmptyFeedbackBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_search_feedback, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SearchEmptyFeedbackBean item) {
        // The position is looked up inside the lambda at tap time, so it reflects where the row
        // sits then rather than where it was bound.
        holder.tvFeedback.setOnClickListener(v -> listener.onItemClick(item, getPosition(holder)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvFeedback;

        ViewHolder(View itemView) {
            super(itemView);
            tvFeedback = itemView.findViewById(R.id.tv_search_feedback);
        }
    }
}
