/*
 * Reuses the local tab's screen, view model wiring and empty-text handling, but takes its rows
 * from the device store through GameArchiveManager and draws them with DownloadedArchiveDelegate.
 * The rows are read again whenever the screen's view model changes. Deleting an archive from the
 * device calls refreshHost, so the host republishes its lists and this tab reads the store again.
 */
package io.melrevan.virtualapp.ui.archive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;

import java.util.List;

import io.melrevan.virtualapp.bean.GameArchiveBean;
import io.melrevan.virtualapp.bean.MyArchiveListBean;
import io.melrevan.virtualapp.manager.GameArchiveManager;
import io.melrevan.virtualapp.utils.DialogHelper;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The "downloaded" tab of an archive screen: the game's archives downloaded to this device (the
 * user's own or others' public ones), the latest first. A row loads its archive into the game, or
 * drops it from the device through its more button.
 */
public class LocalArchiveDownloadFloatWindowFragment extends LocalGameArchiveFloatWindowFragment {

    @Override
    protected void registerRows(MultiTypeAdapter adapter) {
        // Registering a different delegate for GameArchiveBean keeps the base class's click
        // handlers off these rows.
        adapter.register(GameArchiveBean.class, new DownloadedArchiveDelegate());
    }

    @Override
    protected List<GameArchiveBean> rows() {
        // The store is keyed by the game's id, which comes with the game info. Before that info
        // arrives there are no rows, and the tab shows its empty text.
        MyArchiveListBean game = viewModel.getGameInfo().getValue();
        return game == null ? null : GameArchiveManager.getInstance().getDownloadedArchives(String.valueOf(game.getGameId()));
    }

    @Override
    protected String emptyText() {
        return "还没有下载的存档哦～";
    }

    @Override
    protected boolean hasEmptyAction() {
        return false;
    }

    private void deleteDownloaded(GameArchiveBean archive) {
        // Only the confirm button (code 200) deletes. No server request is made here: the manager
        // drops the device copy, then the host redraws all tabs.
        DialogHelper.showCustomButtonTitleDialog(mActivity, "温馨提示", "是否删除本机已下载的这份存档？", "取消", "删除", (result, code) -> {
            if (code == 200) {
                GameArchiveManager.getInstance().deleteDownloadedArchive(archive.getId());
                refreshHost();
            }
        });
    }

    /** A downloaded archive: its name, time, size and version, "start" and the more button. */
    private class DownloadedArchiveDelegate extends ItemViewBinder<GameArchiveBean, DownloadedArchiveDelegate.ViewHolder> {

        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.item_lemuroid_game_archive_detail_float_window, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GameArchiveBean item) {
            holder.tvName.setText(item.getTitle());
            holder.tvTime.setText(item.getSaveTimeFormat());
            holder.tvSize.setText("存档大小: " + item.getSize());
            holder.tvVersion.setText("版本:" + item.getBbh());
            // Every row here comes from the device store, so the button starts the archive. The
            // publish button of the shared row layout is hidden.
            holder.tvStart.setText("启动");
            holder.tvOpen.setVisibility(View.GONE);
            holder.tvStart.setOnClickListener(v -> startArchive(item));
            // The more button here only offers deleting the device copy.
            holder.ivMore.setOnClickListener(v -> deleteDownloaded(item));
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvName;
            final TextView tvTime;
            final TextView tvSize;
            final TextView tvVersion;
            final TextView tvStart;
            final TextView tvOpen;
            final ImageView ivMore;

            ViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_name);
                tvTime = itemView.findViewById(com.calromex.record.R.id.tv_time);
                tvSize = itemView.findViewById(R.id.tv_size);
                tvVersion = itemView.findViewById(R.id.tv_version);
                tvStart = itemView.findViewById(R.id.iv_start);
                tvOpen = itemView.findViewById(R.id.iv_open);
                ivMore = itemView.findViewById(R.id.iv_more);
            }
        }
    }
}
