/*
 * Shows local upload records (NetdiskUploadLocalRecode) as rows with a name, an icon, a percent
 * bar and a status text. Each created ViewHolder registers with NetdiskUploadManager as an upload
 * listener. bindData stores the record and draws its saved progress. Later progress, finish and
 * failure callbacks change the row only when their record's package name matches the stored one.
 * The more button reports the item and its current position to the ItemClickListener.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.ImageLoader2;
import com.zhy.http.okhttp.utils.Platform;

import io.melrevan.virtualapp.db.NetdiskUploadLocalRecode;
import io.melrevan.virtualapp.helper.ProgressBarHelper;
import io.melrevan.virtualapp.ui.local.NetdiskUploadListener;
import io.melrevan.virtualapp.ui.local.NetdiskUploadManager;
import io.melrevan.virtualapp.utils.FormatUtils;

import me.drakeet.multitype.ItemViewBinder;

public class NetDiskGameUploadingDelegate extends ItemViewBinder<NetdiskUploadLocalRecode, NetDiskGameUploadingDelegate.ViewHolder> {

    /**
     * May be null, in which case the more button does nothing.
     */
    private ItemClickListener<NetdiskUploadLocalRecode> itemClickListener;

    private NetdiskUploadListener<NetdiskUploadLocalRecode> uploadListener;

    public NetDiskGameUploadingDelegate(ItemClickListener<NetdiskUploadLocalRecode> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NetdiskUploadLocalRecode item) {
        // The row is filled first. The click handler then captures this item, and each rebind
        // replaces the handler.
        holder.bindData(item);

        holder.imgMore.setOnClickListener(view -> onMoreClick(item, holder, view));
    }

    @Override
    protected @NonNull ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                     @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_net_disk_uploading, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);

        // Registration happens once at creation. Every callback then filters by the record most
        // recently passed to bindData.
        NetdiskUploadManager.getInstance().addListener(viewHolder);

        return viewHolder;
    }

    private void onMoreClick(NetdiskUploadLocalRecode item, ViewHolder holder, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item, getPosition(holder));
        }
    }

    /**
     * Row views plus the upload callbacks, matched to this row by package name.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements NetdiskUploadListener<NetdiskUploadLocalRecode> {
        @BindView(R.id.tv_game_name)
        TextView tvGameName;
        @BindView(R.id.img_game_icon)
        ImageView imgIcon;
        @BindView(R.id.progressBar4)
        ProgressBar mProgressbar;
        @BindView(R.id.tv_upload_progress)
        TextView tvUploadProgress;
        @BindView(R.id.group_progress)
        Group mGroup;
        @BindView(R.id.img_more)
        ImageView imgMore;

        /**
         * Null until the first bindData. Each callback returns at once while it is null.
         */
        private NetdiskUploadLocalRecode record;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onUploadFinished(NetdiskUploadLocalRecode recode, String msg) {
            // The match is by package name, not object identity, so an update for the same package
            // arriving as a different record object still updates this row.
            if (record == null || !recode.getPkgName().equals(record.getPkgName())) {
                return;
            }
            // Changes the state of the passed record. The stored record changes only if it is that
            // same object.
            recode.setState("finish");
            tvUploadProgress.setText("上传完成");
            ProgressBarHelper.setProgress(mProgressbar, 100L, 100L);
        }

        @Override
        public void onUploadFailed(NetdiskUploadLocalRecode recode, String msg) {
            if (record == null || !recode.getPkgName().equals(record.getPkgName())) {
                return;
            }
            // The message "reportErr" gets its own text. Any other message, including null, gets
            // the general failure text.
            if ("reportErr".equals(msg)) {
                tvUploadProgress.setText("信息上报失败");
            } else {
                tvUploadProgress.setText("上传失败");
            }
        }

        @Override
        public void onProgress(NetdiskUploadLocalRecode recode, long progress, long size) {
            if (record == null || !recode.getPkgName().equals(record.getPkgName())) {
                return;
            }

            // The bar is set directly. Only the text change goes through Platform.get().execute.
            ProgressBarHelper.setProgress(mProgressbar, progress, size);
            Platform.get().execute(new Runnable() {
                @Override
                public void run() {
                    String per = FormatUtils.formatProgress(progress, size);
                    tvUploadProgress.setText("上传" + per);
                }
            });

        }

        public void bindData(NetdiskUploadLocalRecode apkInfo) {
            record = apkInfo;
            tvGameName.setText(apkInfo.getName());
            ImageLoader2.loadRoundImage(apkInfo.getIcon(), imgIcon, 12, null);
            // A maximum of 100 lets the bar take the percentage computed below instead of raw byte
            // counts.
            mProgressbar.setMax(100);
            // If any of these reads or view calls throws, the name and icon stay set and the
            // progress views keep their previous values.
            try {
                long pro = apkInfo.getProgress();
                long size = apkInfo.getSize();

                // pro * 100 is computed in long before dividing, then truncated, so 1023 of 2048
                // gives 49. A size of 0 shows 0 so the row does not keep a previous record's state.
                int p = size > 0 ? (int) (pro * 100 / size) : 0;
                mProgressbar.setProgress(p);

                // Exactly 100 shows the same text as onUploadFinished. Any other value, including
                // one above 100 when progress exceeds size, shows the percent.
                if (p == 100) {
                    tvUploadProgress.setText("上传完成");
                } else {
                    tvUploadProgress.setText("上传" + p + "%");
                }
            } catch (Exception e) {

            }
        }
    }
}
