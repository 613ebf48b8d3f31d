/*
 * Shows MyGameBean entries as recent-game tiles: a CircleProgressImageView icon that can be greyed
 * or show a progress ring or an update mark, plus a name label. onBindViewHolder sets grey and
 * progress from the game's type, start mode and stored download state. Live download events then
 * reach attached tiles only, because holders join FeDownloadManager on attach and leave on detach.
 * Each holder keeps its bound bean, so events for other packages or another start mode are
 * ignored. A tap on a tile goes to the ItemClickListener.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.AppUtils;
import com.io.virtual.models.InstalledTask;
import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.ImageLoader2;

import app.install.loader.AppInfoCache;

import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.db.MyGameBean;
import io.melrevan.virtualapp.download.strategy.DownloadListener;
import io.melrevan.virtualapp.download.strategy.DownloadStatusUtils;
import io.melrevan.virtualapp.download.strategy.FeDownloadManager;
import io.melrevan.virtualapp.manager.ArchiveManager;
import io.melrevan.virtualapp.manager.DownloadManager;
import io.melrevan.virtualapp.manager.WxGameManager;
import io.melrevan.virtualapp.utils.LocalRecordUtil;
import io.melrevan.virtualapp.view.CircleProgressImageView;
import io.melrevan.virtualapp.view.RecentGameUpdateTextView;

import me.drakeet.multitype.ItemViewBinder;

public class OftenPlayGameItemViewDelegate extends ItemViewBinder<MyGameBean, OftenPlayGameItemViewDelegate.ViewHolder> {

    /**
     * Must be non-null, because onItemClick calls it without a check.
     */
    private ItemClickListener<MyGameBean> itemClickListener;
    private ViewHolder lastHolder;

    public OftenPlayGameItemViewDelegate(ItemClickListener<MyGameBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MyGameBean item) {
        // Runs first so the holder knows its bean before any download event can reach it.
        holder.bindData(item);
        lastHolder = holder;
        // Cloud games, types 5 and -1, and the types WxGameManager recognises always show the
        // plain icon without grey or ring, whatever their download state.
        if (item.isCloudGame() == 1
                || item.getGameType() == 5
                || item.getGameType() == -1
                || WxGameManager.getInstance().isWxGameType(item.getGameType())
                || WxGameManager.getInstance().isSpecialLaunchType(item.getGameType())) {
            ImageLoader2.loadImage(item.getIcon(), holder.ivIcon, R.drawable.bz_often_game_default_icon);
            holder.ivIcon.setGrey(false);
            holder.ivIcon.setVisibleProgress(false);
        } else {
            // floats[0] is the downloaded amount and floats[1] the total, looked up by package
            // name and start mode.
            long[] floats = DownloadStatusUtils.getProgress(item.getPackageName(), item.getAppStart());
            if (item.getAppStart() == 2) {
                // With start mode 2 the icon is greyed only when the package is not installed on
                // the device and nothing has been downloaded.
                holder.ivIcon.setGrey(!AppUtils.isAppInstalled(item.getPackageName()) && floats[0] == 0);
            } else {
                if (item.getGameType() == 6) {
                    // Type 6 depends only on ArchiveManager's downloaded flag, not on download
                    // progress.
                    holder.ivIcon.setGrey(!ArchiveManager.getInstance().isDownloaded(item.getGameId()));
                } else {
                    // Greyed only when all three hold: the type is not 3, AppInfoCache has no
                    // entry for the package, and nothing has downloaded. Type 3 is never greyed
                    // here.
                    InstalledTask installedTask = AppInfoCache.getInstance().getApp(item.getPackageName());
                    holder.ivIcon.setGrey(item.getGameType() != 3
                            && installedTask == null
                            && floats[0] == 0);
                }
            }
            ImageLoader2.loadImage(item.getIcon(), holder.ivIcon, R.drawable.bz_often_game_default_icon);
            // The ring appears once anything has downloaded. The percent uses long division, so 31
            // of 120 gives 3100 / 120 = 25, truncated before setPercent.
            if (floats[0] > 0) {
                holder.ivIcon.setVisibleProgress(true);
                holder.ivIcon.setPercent(floats[0] * 100 / floats[1]);
            } else {
                holder.ivIcon.setVisibleProgress(false);
            }
        }
        // Set on every bind, which replaces the previous item's handler when the row is recycled.
        holder.itemView.setOnClickListener(view -> onItemClick(item, holder, view));
        // The update mark shows when the item has an update and DownloadManager.hasUpdated is
        // false for its package and game id. The same test drives the label below.
        holder.ivIcon.setUpdate(item.isUpdate() && !DownloadManager.getInstance().hasUpdated(item.getPackageName(), item.getGameId()));
        holder.tvName.setUpdate(item.isUpdate() && !DownloadManager.getInstance().hasUpdated(item.getPackageName(), item.getGameId()));
        holder.tvName.setText(item.getGameName());
    }

    @Override
    protected void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Added here and removed on detach, so only holders between those two calls receive
        // download events.
        FeDownloadManager.getInstance().addListener(holder);
    }

    @Override
    protected void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        FeDownloadManager.getInstance().removeListener(holder);
    }

    @Override
    protected @NonNull ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                       @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_recent_game, parent, false);
        return new ViewHolder(itemView);
    }

    private void onItemClick(MyGameBean bean, ViewHolder holder, View view) {
        itemClickListener.onItemClick(bean, getPosition(holder));
    }

    class ViewHolder extends RecyclerView.ViewHolder implements DownloadListener {
        @BindView(R.id.iv_icon)
        CircleProgressImageView ivIcon;
        @BindView(R.id.tv_name)
        RecentGameUpdateTextView tvName;
        /**
         * The bean from the last bindData. Every download event is compared against it.
         */
        private MyGameBean gameBean;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(MyGameBean bean) {
            this.gameBean = bean;
        }

        @Override
        public void onSpeedChanged(long speed) {

        }

        @Override
        public void onStart(GameDownloadBean bean) {

        }

        @Override
        public void onComplete(GameDownloadBean bean, String status) {
            GameDetailBean downBean = bean.getGameDetailBean();
            // The package names must match. When the event carries a GameDetailBean, its
            // isBlackStart flag must also equal whether this tile's start mode is 1, which tells
            // the same package's tiles in different modes apart.
            if (bean.getPackageName().equals(gameBean.getPackageName())
                    && (downBean == null || (downBean.isBlackStart() == (gameBean.getAppStart() == 1)))) {
                ivIcon.setDownloadState(false, false);
                ivIcon.setPercent(100.0F);
                // The value joins game id and start mode with an underscore, e.g. game 42 in mode
                // 1 gives "42_1".
                LocalRecordUtil.addRecord("my_game_update_time_adjust_first_rank", bean.getGameId() + "_" + gameBean.getAppStart());
            }
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onError(int state, String msg) {

        }

        @Override
        public void onUnzipProgress(GameDownloadBean bean, int percent) {
            GameDetailBean downBean = bean.getGameDetailBean();
            if (bean.getPackageName().equals(gameBean.getPackageName())
                    && (downBean == null || (downBean.isBlackStart() == (gameBean.getAppStart() == 1)))) {
                // Unzip progress reuses the ring with the given percent and lifts the grey state.
                ivIcon.setVisibleProgress(true);
                ivIcon.setGrey(false);
                ivIcon.setPercent(percent);
            }
        }

        @Override
        public void onProgress(GameDownloadBean bean, long downloadlength, long totallength) {
            GameDetailBean downBean = bean.getGameDetailBean();
            if (bean.getPackageName().equals(gameBean.getPackageName())
                    && (downBean == null || (downBean.isBlackStart() == (gameBean.getAppStart() == 1)))) {
                ivIcon.setVisibleProgress(true);
                ivIcon.setGrey(false);
                // Same truncated long percent as in onBindViewHolder, e.g. 50 of 200 gives 25.
                ivIcon.setPercent(downloadlength * 100 / totallength);
            }
        }
    }
}
