/*
 * Shows net-disk app entries (NetDiskInfoBean.ApKinfo) as list rows with a name, an icon and,
 * while a download runs, its progress. Each ViewHolder created is registered with
 * FeDownloadManager as a DownloadListener and added to viewHolders. Download callbacks find their
 * row by comparing the event's package name with the apk name of the item the holder last bound.
 * onBindViewHolder sets text, icon and click handlers, then bindData restores any stored progress.
 * Clicks on the icon or the more button go to the ItemClickListener given at construction.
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

import com.blankj.utilcode.util.ToastUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.ImageLoader2;
import com.zhy.http.okhttp.utils.Platform;

import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.NetDiskInfoBean;
import io.melrevan.virtualapp.download.strategy.DownloadListener;
import io.melrevan.virtualapp.download.strategy.DownloadStatusUtils;
import io.melrevan.virtualapp.download.strategy.FeDownloadManager;
import io.melrevan.virtualapp.helper.ProgressBarHelper;
import io.melrevan.virtualapp.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class NetDiskGameListDelegate extends ItemViewBinder<NetDiskInfoBean.ApKinfo, NetDiskGameListDelegate.ViewHolder> {

    /**
     * May be null, in which case both click handlers do nothing.
     */
    private ItemClickListener<NetDiskInfoBean.ApKinfo> itemClickListener;

    /**
     * Holds each holder created by onCreateViewHolder, at most once, and is exposed through
     * getViewHolders.
     */
    private List<DownloadListener> viewHolders = new ArrayList<>();

    public NetDiskGameListDelegate(ItemClickListener<NetDiskInfoBean.ApKinfo> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NetDiskInfoBean.ApKinfo item) {
        holder.tvGameName.setText(item.getApp_name());
        ImageLoader2.loadRoundImage(item.getApp_icon(), holder.imgIcon, 12, null);
        // The more button and the icon report the same item and the same getPosition(holder) value
        // to itemClickListener.
        holder.imgMore.setOnClickListener(view -> onMoreClick(item, holder, view));
        holder.imgIcon.setOnClickListener(view -> onIconClick(item, holder, view));
        // bindData runs last and stores the item that the download callbacks compare against, so a
        // recycled holder follows its newest item.
        holder.bindData(item);
    }

    @Override
    protected @NonNull ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                     @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = inflater.inflate(R.layout.item_net_disk, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);

        // Registration happens once per created holder rather than per bind. A holder therefore
        // hears every download, whatever item it later shows, and each callback filters by its
        // current app.
        FeDownloadManager.getInstance().addListener(viewHolder);
        if (!viewHolders.contains(viewHolder)) {
            viewHolders.add(viewHolder);
        }
        return viewHolder;
    }

    private void onMoreClick(NetDiskInfoBean.ApKinfo item, ViewHolder holder, View view) {
        if (itemClickListener != null) {
            // getPosition is read when the click happens, not when the row was bound, so it
            // reflects later moves.
            itemClickListener.onItemClick(item, getPosition(holder));
        }
    }

    private void onIconClick(NetDiskInfoBean.ApKinfo item, ViewHolder holder, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item, getPosition(holder));
        }
    }


    /**
     * Returns the field itself, so callers see holders added after the call.
     */
    public List<DownloadListener> getViewHolders() {
        return viewHolders;
    }

    /**
     * Row views plus the DownloadListener callbacks. Only onComplete and onProgress change the
     * row; the other five callbacks are empty.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements DownloadListener {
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
         * Set by bindData. Both acting callbacks compare the event's package name with this app's
         * apk name.
         */
        private NetDiskInfoBean.ApKinfo app;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the @BindView fields through the matching _ViewBinding class, which fails if a
            // view is missing.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onSpeedChanged(long speed) {

        }

        @Override
        public void onStart(GameDownloadBean bean) {

        }

        @Override
        public void onComplete(GameDownloadBean bean, String apkPath) {
            // Events for other packages are dropped, because every created holder listens to all
            // downloads.
            if (!bean.getPackageName().equals(app.getApk_name())) {
                return;
            }
            // The bar is set to full right away. Only the text change and the toast go through
            // Platform.get().execute.
            ProgressBarHelper.setProgress(mProgressbar, 100L, 100L);
            Platform.get().execute(new Runnable() {
                @Override
                public void run() {
                    tvUploadProgress.setText("下载完成");
                    ToastUtils.showShort("已下载到本地，添加此应用可到“添加应用--本地安装包”进行查看添加");
                }
            });
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onError(int errorType, String errmsg) {

        }

        public void bindData(NetDiskInfoBean.ApKinfo apkInfo) {
            app = apkInfo;
            // The status is looked up by apk name with 2 as the second argument, the same pair
            // that getProgress receives below.
            int state = DownloadStatusUtils.getStatus(apkInfo.getApk_name(), 2);

            // For status 10 nothing here changes, so the row keeps whatever text, bar and group
            // state an earlier bind or callback left on it.
            if (state != 10) {
                // The progress group shows only while the item is flagged as downloading, and
                // onProgress sets that flag.
                mGroup.setVisibility(apkInfo.isDowning() ? View.VISIBLE : View.GONE);
                // longs is read as (done, total), the same order in which onProgress passes its
                // lengths to ProgressBarHelper and FormatUtils.
                long[] longs = DownloadStatusUtils.getProgress(apkInfo.getApk_name(), 2);
                ProgressBarHelper.setProgress(mProgressbar, longs[0], longs[1]);
                String per = FormatUtils.formatProgress(longs[0], longs[1]);
                tvUploadProgress.setText("下载" + per);
            }
        }

        @Override
        public void onUnzipProgress(GameDownloadBean bean, int percent) {

        }

        @Override
        public void onProgress(GameDownloadBean bean, long downloadlength, long totallength) {
            // Same package filter as onComplete.
            if (!bean.getPackageName().equals(app.getApk_name())) {
                return;
            }
            ProgressBarHelper.setProgress(mProgressbar, downloadlength, totallength);
            Platform.get().execute(new Runnable() {
                @Override
                public void run() {
                    // The flag is stored on the item itself, so when this row scrolls away and the
                    // item is bound again, bindData keeps the group visible.
                    app.setDowning(true);
                    if (mGroup.getVisibility() == View.GONE) {
                        mGroup.setVisibility(View.VISIBLE);
                    }
                    String per = FormatUtils.formatProgress(downloadlength, totallength);
                    tvUploadProgress.setText("下载" + per);
                }
            });
        }
    }
}
