package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;

import io.melrevan.virtualapp.bean.GameArchiveBean;
import io.melrevan.virtualapp.db.ArchivePraiseModel;
import io.melrevan.virtualapp.manager.GameArchiveManager;
import io.melrevan.virtualapp.manager.UserManager;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One public archive on the detail page: its title, who made it, when, its size and game version,
 * and its likes. The main button loads the archive (reports -10) while it is not on this device,
 * and overrides the game's progress with it (-11) once it is; a cloud game's archive stays in the
 * cloud, so it can only override. The like (-3) shows whether this user likes it; feedback is -12.
 */
public class GameDetailArchiveDelegate extends ItemViewBinder<GameArchiveBean, GameDetailArchiveDelegate.ViewHolder> {
    private final ItemClickListener<GameArchiveBean> listener;
    /** An emulator game's archives have no app version to show. */
    private boolean lemuroid;

    public GameDetailArchiveDelegate(ItemClickListener<GameArchiveBean> listener) {
        this.listener = listener;
    }

    public void setLemuroid(boolean lemuroid) {
        this.lemuroid = lemuroid;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_game_detail_archive, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GameArchiveBean item) {
        holder.tvTitle.setText(item.getTitle());
        holder.tvNickname.setText(item.getNickname());
        holder.tvTime.setText(item.getSaveTimeFormat());
        holder.tvSize.setText("存档大小: " + item.getSize());
        holder.tvVersion.setText("版本: " + item.getBbh());
        holder.tvVersion.setVisibility(lemuroid || TextUtils.isEmpty(item.getBbh()) ? View.GONE : View.VISIBLE);
        holder.tvLike.setText(String.valueOf(item.getGood()));
        holder.tvLike.setSelected(isLiked(item));
        boolean onDevice = item.Is_cloud_game() || GameArchiveManager.getInstance().isArchiveDownloaded(item.getId());
        holder.tvAction.setText(onDevice ? "覆盖" : "加载");
        holder.tvAction.setOnClickListener(v -> listener.onItemClick(item, onDevice ? -11 : -10));
        holder.tvLike.setOnClickListener(v -> listener.onItemClick(item, -3));
        holder.tvFeedback.setOnClickListener(v -> listener.onItemClick(item, -12));
    }

    /** Whether the user signed in now likes the archive (kept on this device per user). */
    private boolean isLiked(GameArchiveBean item) {
        if (!UserManager.getInstance().isLogin()) {
            return false;
        }
        return new Select().from(ArchivePraiseModel.class)
                .where("archive_id = ? and uid = ? ", item.getId(), UserManager.getInstance().getUser().getCalromexUid())
                .executeSingle() != null;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvNickname;
        final TextView tvTime;
        final TextView tvSize;
        final TextView tvVersion;
        final TextView tvLike;
        final TextView tvAction;
        final TextView tvFeedback;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvNickname = itemView.findViewById(R.id.tv_nickname);
            tvTime = itemView.findViewById(R.id.tv_archive_time);
            tvSize = itemView.findViewById(R.id.tv_size);
            tvVersion = itemView.findViewById(R.id.tv_version);
            tvLike = itemView.findViewById(R.id.tv_like);
            tvAction = itemView.findViewById(R.id.tv_action);
            tvFeedback = itemView.findViewById(R.id.tv_feedback);
        }
    }
}
