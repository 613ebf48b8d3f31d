/*
 * Binds archives into rows showing title, review status, size, version, save time, like count and
 * download count. Start asks for override confirmation and, on result 200, restarts the game
 * through WhaleCloud with the save key. The more icon opens ArchiveMoreDialog, whose result codes
 * go to handleDialogResult. The question icon appears only for rejected archives and opens a tip
 * dialog with the archive's remark.
 */
package com.bz.bzcloudlibrary.archive;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.entity.CloudGameArchiveBean;
import com.bz.bzcloudlibrary.utils.SpanUtils;
import com.bz.bzcloudlibrary.widget.DrawableTextView;
import com.bz.bzcloudlibrary.widget.StrokeTextView;
import com.bz.bzcloudlibrary.zjrx.ConfirmCancelDialog;
import com.bz.bzcloudlibrary.zjrx.GameEventNotifier;
import com.bz.bzcloudlibrary.zjrx.TipConfirmDialog;
import com.zjrx.jyengine.WhaleCloud;

import java.util.List;

public class CloudPublicArchiveAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final List<CloudGameArchiveBean> archives;

    public CloudPublicArchiveAdapter(Context context, List<CloudGameArchiveBean> archives) {
        this.context = context;
        this.archives = archives;
    }

    @Override
    public int getItemCount() {
        return archives != null ? archives.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int r_position) {
        CloudGameArchiveBean archive = archives.get(r_position);

        PublicArchiveHolder h = (PublicArchiveHolder) holder;
        h.startButton.setText("启动");
        h.nameView.setText(archive.getTitle());
        // Status 0 and status 3 show the same under-review text, 1 shows an approved label with
        // only the second span coloured, and 2 shows the rejected text; values outside 0 to 3 set
        // no text here.
        if (archive.getStatus() == 0) {
            h.stateView.setText("状态: 审核中");
        } else if (archive.getStatus() == 1) {
            SpanUtils.with(h.stateView)
                    .append("状态: ").append("审核通过")
                    .setForegroundColor(Color.parseColor("#FFFFAE00"))
                    .create();
        } else if (archive.getStatus() == 2) {
            h.stateView.setText("状态: 审核不通过");
        } else if (archive.getStatus() == 3) {
            h.stateView.setText("状态: 审核中");
        }

        // Visibility is set on every bind, so a recycled row never keeps the icon from a rejected
        // archive.
        h.questionView.setVisibility(archive.getStatus() == 2 ? View.VISIBLE : View.GONE);
        h.startButton.setOnClickListener(v -> confirmOverride(archive, v));
        h.moreView.setOnClickListener(v -> showMoreMenu(archive, v));
        h.questionView.setOnClickListener(v -> {
            // Uses the icon's own context; the empty callback means closing the tip triggers
            // nothing further.
            new TipConfirmDialog(h.questionView.getContext(), "审核未通过", archive.getRemark(), (editableData, action) -> {
            });

        });

        h.sizeView.setText("存档大小: " + archive.getSize());
        h.versionView.setText("版本:" + archive.getBbh());
        h.timeView.setText(archive.getSaveTimeFormat());
        // The counts are ints, so they go through String.valueOf; passing an int straight to
        // setText would be read as a string resource id.
        h.zanView.setText(String.valueOf(archive.getGood()));
        h.downloadCountView.setText(String.valueOf(archive.getDownCount()));

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_cloud_game_public_archive, parent, false);
        return new PublicArchiveHolder(inflate);
    }

    private void showMoreMenu(CloudGameArchiveBean archive, View anchor) {
        // Passing false makes the dialog's delete row show its alternate label; the dialog shows
        // itself from its constructor.
        ArchiveMoreDialog dialog = new ArchiveMoreDialog(context, false, (editableData, code) ->
                handleDialogResult(archive, editableData, code));

    }

    private void handleDialogResult(CloudGameArchiveBean archive, Object o, int code) {
        // Code 200 comes from the edit row and opens ShareArchiveDialog with a flag for whether
        // the archive is shared; any other code, which from this dialog is 199 from the delete
        // row, raises archive event 3. Cancel reports no code, so it never reaches this method.
        if (code == 200) {
            ShareArchiveDialog dialog = new ShareArchiveDialog(context, archive, (editableData1, code1) -> {
            }, archive.getIsShare() == 1);
        } else {
            GameEventNotifier.notifyArchiveEvent(3, archive);
        }
    }

    private void confirmOverride(CloudGameArchiveBean archive, View v) {
        ConfirmCancelDialog dialog = new ConfirmCancelDialog(context, "温馨提醒", context.getResources().getString(R.string.override_cloud_archive_file_tip), "确定覆盖", "取消", (o, result) -> {
            // Only result 200 restarts the game with the archive's save key; other results do
            // nothing.
            if (result == 200) {
                // 点击了确定， 执行启动游戏操作
                WhaleCloud.getInstance().sendRestartGame(archive.getSave_key(), true);
            }
        });
    }

    static class PublicArchiveHolder extends RecyclerView.ViewHolder {

        TextView startButton;
        DrawableTextView downloadCountView;
        StrokeTextView nameView;

        TextView sizeView;
        TextView stateView;
        ImageView moreView;
        ImageView questionView;

        TextView timeView;
        DrawableTextView zanView;

        TextView versionView;

        PublicArchiveHolder(View view) {
            super(view);
            startButton = view.findViewById(R.id.iv_start);
            downloadCountView = view.findViewById(R.id.tv_download_num);
            nameView = view.findViewById(R.id.tv_name);
            sizeView = view.findViewById(R.id.tv_size);
            stateView = view.findViewById(R.id.tv_state);
            moreView = view.findViewById(R.id.iv_more);
            questionView = view.findViewById(R.id.iv_question);
            timeView = view.findViewById(R.id.tv_time);
            zanView = view.findViewById(R.id.tv_zan);
            versionView = view.findViewById(R.id.tv_version);
        }


    }
}
