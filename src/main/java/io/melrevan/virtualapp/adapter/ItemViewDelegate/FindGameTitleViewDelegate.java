package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.FindGameTitleBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A section title: the section's icon when it has one, its name, and "更多" when the section has
 * an id to open. A tap on the row reports the title and its position.
 */
public class FindGameTitleViewDelegate extends ItemViewBinder<FindGameTitleBean, FindGameTitleViewDelegate.ViewHolder> {
    private final ItemClickListener<FindGameTitleBean> listener;

    public FindGameTitleViewDelegate(ItemClickListener<FindGameTitleBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_find_game_title, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull FindGameTitleBean item) {
        holder.tvTitle.setText(item.getTitle());
        if (TextUtils.isEmpty(item.getIconUrl())) {
            holder.ivIcon.setVisibility(View.GONE);
        } else {
            holder.ivIcon.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(item.getIconUrl(), holder.ivIcon);
        }
        // A title made on the client (no id) leads nowhere, so it shows no "更多".
        holder.tvMore.setVisibility(TextUtils.isEmpty(item.getId()) ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, getPosition(holder)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvTitle;
        final TextView tvMore;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_title_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvMore = itemView.findViewById(R.id.tv_more);
        }
    }
}
