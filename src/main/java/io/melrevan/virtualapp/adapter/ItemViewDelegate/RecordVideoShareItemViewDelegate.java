/*
 * Binds RecordVideoShareListBean entries into icon-and-name cells from item_record_video_share and
 * passes taps to the listener given at construction. The icon is set with setImageResource, so
 * each bean's icon must be a drawable resource id, not an image address.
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

import io.melrevan.virtualapp.bean.RecordVideoShareListBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A share platform in the share grid: its icon over its name. A tap hands the platform on.
 */
public class RecordVideoShareItemViewDelegate extends ItemViewBinder<RecordVideoShareListBean, RecordVideoShareItemViewDelegate.ViewHolder> {
    private final ItemClickListener<RecordVideoShareListBean> listener;

    public RecordVideoShareItemViewDelegate(ItemClickListener<RecordVideoShareListBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_record_video_share, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull RecordVideoShareListBean item) {
        holder.ivIcon.setImageResource(item.getIcon());
        holder.tvName.setText(item.getName());
        // getAdapterPosition is read when the tap happens, not at bind time, so the reported
        // position follows any moves since the bind. While an adapter update is pending it can be
        // RecyclerView.NO_POSITION (-1).
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, holder.getAdapterPosition()));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
