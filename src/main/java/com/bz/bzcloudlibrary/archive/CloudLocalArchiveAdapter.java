/*
 * Binds the caller's archive list into rows showing title, size, save time, share label and
 * version, and wires each row's controls to dialogs. The start button asks for override
 * confirmation before telling WhaleCloud to restart the game with the archive's save key. The
 * share label leads to a publish confirmation that raises archive event 2. The more icon opens an
 * edit/delete popup; a confirmed delete calls CloudGameManager.loadArchive and, on success, raises
 * event 1, removes the bean from the list the caller passed in and redraws every row.
 */
package com.bz.bzcloudlibrary.archive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bz.bzcloudlibrary.CloudGameManager;
import com.bz.bzcloudlibrary.HttpUtils.HttpCallback;
import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.entity.CloudGameArchiveBean;
import com.bz.bzcloudlibrary.widget.StrokeTextView;
import com.bz.bzcloudlibrary.zjrx.ConfirmCancelDialog;
import com.bz.bzcloudlibrary.zjrx.EditDeletePopupWindow;
import com.bz.bzcloudlibrary.zjrx.GameEventNotifier;
import com.zjrx.jyengine.WhaleCloud;

import java.util.List;

public class CloudLocalArchiveAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * The list is stored by reference, not copied, so the owner's later changes appear after a
     * notify call and removals made here are seen by the owner.
     */
    private final List<CloudGameArchiveBean> archives;

    /**
     * Kept in a field because the popup's own click listener is built before the assignment
     * completes and still has to dismiss it; each menu open replaces the previous popup.
     */
    private EditDeletePopupWindow popupMenu;

    public CloudLocalArchiveAdapter(Context context, List<CloudGameArchiveBean> archives) {
        this.context = context;
        this.archives = archives;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return archives != null ? archives.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CloudGameArchiveBean archive = archives.get(position);
        LocalArchiveHolder h = (LocalArchiveHolder) holder;
        h.nameView.setText(archive.getTitle());
        h.sizeView.setText(archive.getSize());
        h.timeView.setText(archive.getSaveTimeFormat());
        h.stateView.setText(archive.getIsShare() == 1 ? "已公开" : "公开");
        // Listeners capture the archive bound at this position and are replaced on every rebind,
        // so a recycled row never acts on its previous archive.
        h.startButton.setOnClickListener(v -> confirmOverride(archive, v));

        h.stateView.setOnClickListener(v -> showPublishConfirm(archive, v));

        h.moreView.setOnClickListener(v -> showMoreMenu(archive, v));

        h.versionView.setText(archive.getLatestVersion());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_cloud_game_local_archive, parent, false);
        return new LocalArchiveHolder(inflate);
    }

    private void confirmOverride(CloudGameArchiveBean archive, View v) {
        ConfirmCancelDialog dialog = new ConfirmCancelDialog(context, "温馨提醒", context.getResources().getString(R.string.override_cloud_archive_file_tip), "确定覆盖", "取消", (o, result) -> {
            // Only result 200 restarts the game; any other result does nothing.
            if (result == 200) {
                // 点击了确定， 执行启动游戏操作
                WhaleCloud.getInstance().sendRestartGame(archive.getSave_key(), true);
            }
        });

    }

    private void showPublishConfirm(CloudGameArchiveBean archive, View v) {
        ConfirmCancelDialog dialog = new ConfirmCancelDialog(context, "公开存档", "公开的存档需要进行审核，审核时间为1-2工作日，审核通过的存档将在 游戏详情展示，请您关注审核结果。", (o, result) -> {
            if (result == 200) {
                GameEventNotifier.notifyArchiveEvent(2, archive);
            }
        });
    }

    private void showMoreMenu(CloudGameArchiveBean archive, View anchor) {
        popupMenu = new EditDeletePopupWindow(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before either branch runs, and the clicked view's tag string
                // picks the action; a tag other than edit or delete only closes the popup.
                popupMenu.dismiss();
                if ("edit".equals(v.getTag())) {
                    ShareArchiveDialog shareArchiveDialog = new ShareArchiveDialog(context, archive, (editableData, code) -> {
                    }, archive.getIsShare() == 1);
                } else if ("delete".equals(v.getTag())) {
                    ConfirmCancelDialog confirmCancelDialog = new ConfirmCancelDialog(context, "删除存档", "是否删除该存档，删除后的存档不可复原，请知悉。", (result, action) -> {
                        deleteArchive(archive, result, action);
                    });
                }
            }

            private void deleteArchive(CloudGameArchiveBean archive, Object result, int action) {
                // Only action 200 sends the request; the list changes only in onSuccess, so a
                // failed request leaves the row in place and shows the error message in a toast.
                if (action == 200) {
                    // 调用删除接口, 删除后刷新列表
                    CloudGameManager.loadArchive(archive.getSave_key(), new HttpCallback() {
                        @Override
                        public void onSuccess(Object data, int requestCode) {
                            GameEventNotifier.notifyArchiveEvent(1, archive);
                            // Removal matches the bean captured at bind time by equals, so it
                            // works even if the row's position changed after the menu opened.
                            archives.remove(archive);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        popupMenu.showAt(anchor);

    }

    static class LocalArchiveHolder extends RecyclerView.ViewHolder {

        StrokeTextView nameView;
        TextView sizeView;
        TextView timeView;
        TextView startButton;
        TextView stateView;
        ImageView moreView;
        TextView versionView;

        public LocalArchiveHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            sizeView = itemView.findViewById(R.id.tv_size);
            timeView = itemView.findViewById(R.id.tv_time);
            startButton = itemView.findViewById(R.id.iv_start);
            stateView = itemView.findViewById(R.id.iv_open);
            // The share label starts hidden in every row; binding still sets its text and click
            // listener.
            stateView.setVisibility(View.GONE);
            moreView = itemView.findViewById(R.id.iv_more);
            versionView = itemView.findViewById(R.id.tv_version);
        }
    }
}
