/*
 * Shows the placeholder row of an archive list that has no entries, and forwards a tap on its
 * upload view to the listener with the fixed marker -1 instead of a row index.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;

import io.melrevan.virtualapp.bean.DetailCommentEmptyBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The row of an archive list that has none yet; its upload button reports position -1.
 */
public class GameDetailArchiveEmptyDelegate extends ItemViewBinder<DetailCommentEmptyBean, GameDetailArchiveEmptyDelegate.ViewHolder> {
    private final ItemClickListener<DetailCommentEmptyBean> listener;

    public GameDetailArchiveEmptyDelegate(ItemClickListener<DetailCommentEmptyBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_game_detail_archive_empty, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DetailCommentEmptyBean item) {
        // The fixed -1 lets a shared listener tell this upload tap apart from taps that pass a
        // real position; nothing on the bean is read here.
        holder.tvUpload.setOnClickListener(v -> listener.onItemClick(item, -1));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Typed as a plain View because only its click listener is used.
         */
        final View tvUpload;

        ViewHolder(View itemView) {
            super(itemView);
            tvUpload = itemView.findViewById(R.id.tv_upload_archive);
        }
    }
}
