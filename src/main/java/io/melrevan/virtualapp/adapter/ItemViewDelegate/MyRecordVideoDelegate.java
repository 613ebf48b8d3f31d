/*
 * Binds one saved recording to its cover, game, time, length and size texts. Taps on the cover,
 * share and delete views each become one listener call, with the recording and an action type. The
 * listener gets no position, so it tells rows apart by the recording itself.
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
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.db.RecordVideoModel;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A saved recording: its first frame, game, time, length and size, with play (1000), share (1001)
 * and delete (1002) actions.
 */
public class MyRecordVideoDelegate extends ItemViewBinder<RecordVideoModel, MyRecordVideoDelegate.ViewHolder> {
    /**
     * Public so the listener can switch on the same values passed to onAction.
     */
    public static final int TYPE_PLAY = 1000;
    public static final int TYPE_SHARE = 1001;
    public static final int TYPE_DELETE = 1002;

    private final ActionListener listener;

    public MyRecordVideoDelegate(ActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_my_record_video, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull RecordVideoModel item) {
        // The cover is loaded by handing the loader the recording's file path.
        ImageLoader2.loadImage(item.getVideoPath(), holder.ivCover);
        holder.tvGameName.setText(item.getGameName());
        // The time, duration and size strings come ready from the model; this class does not
        // format them.
        holder.tvRecordTime.setText(item.getRecordTimeFormat());
        holder.tvDuration.setText(item.getVideoDuration());
        holder.tvSize.setText(item.getVideoSize());
        holder.ivCover.setOnClickListener(v -> listener.onAction(item, TYPE_PLAY));
        holder.tvShare.setOnClickListener(v -> listener.onAction(item, TYPE_SHARE));
        holder.tvDelete.setOnClickListener(v -> listener.onAction(item, TYPE_DELETE));
    }

    /**
     * A single callback serves all three actions. In this class, type is one of TYPE_PLAY,
     * TYPE_SHARE or TYPE_DELETE.
     */
    public interface ActionListener {
        void onAction(RecordVideoModel item, int type);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivCover;
        final TextView tvGameName;
        final TextView tvRecordTime;
        final TextView tvDuration;
        final TextView tvSize;
        final TextView tvShare;
        final TextView tvDelete;

        ViewHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvGameName = itemView.findViewById(R.id.tv_game_name);
            tvRecordTime = itemView.findViewById(R.id.tv_record_time);
            tvDuration = itemView.findViewById(R.id.tv_duration);
            tvSize = itemView.findViewById(R.id.tv_size);
            tvShare = itemView.findViewById(R.id.tv_share);
            tvDelete = itemView.findViewById(R.id.tv_delete);
        }
    }
}
