package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;

import io.melrevan.virtualapp.bean.GameDetailArchiveHeaderBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The header of the detail page's archive list: the two sort orders, newest (reports -4) and most
 * liked (-5), the one in use highlighted, and "my archives" (-9).
 */
public class GameDetailArchiveHeaderDelegate extends ItemViewBinder<GameDetailArchiveHeaderBean, GameDetailArchiveHeaderDelegate.ViewHolder> {
    private final ItemClickListener<GameDetailArchiveHeaderBean> listener;
    private boolean firstOrderSelected = true;
    /** The header shown now, so that a new order shows at once. */
    private ViewHolder shown;

    public GameDetailArchiveHeaderDelegate(ItemClickListener<GameDetailArchiveHeaderBean> listener) {
        this.listener = listener;
    }

    /** true: the first order (newest) is in use; false: the second (most liked). */
    public void setFirstOrderSelected(boolean firstOrderSelected) {
        this.firstOrderSelected = firstOrderSelected;
        if (shown != null) {
            showOrder(shown);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_game_detail_archive_header, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GameDetailArchiveHeaderBean item) {
        shown = holder;
        showOrder(holder);
        holder.tvOrderNew.setOnClickListener(v -> listener.onItemClick(item, -4));
        holder.tvOrderHot.setOnClickListener(v -> listener.onItemClick(item, -5));
        holder.tvMyArchive.setOnClickListener(v -> listener.onItemClick(item, -9));
    }

    private void showOrder(ViewHolder holder) {
        holder.tvOrderNew.setSelected(firstOrderSelected);
        holder.tvOrderHot.setSelected(!firstOrderSelected);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvOrderNew;
        final TextView tvOrderHot;
        final TextView tvMyArchive;

        ViewHolder(View itemView) {
            super(itemView);
            tvOrderNew = itemView.findViewById(R.id.tv_order_new);
            tvOrderHot = itemView.findViewById(R.id.tv_order_hot);
            tvMyArchive = itemView.findViewById(R.id.tv_my_archive);
        }
    }
}
