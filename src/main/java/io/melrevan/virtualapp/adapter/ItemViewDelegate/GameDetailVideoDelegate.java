/*
 * Plays a DetailVideoBean's video in a header row. onBindViewHolder hands the URL to an artplayer
 * VideoView and, when setControlPanel was called earlier, attaches that panel. It also routes the
 * panel's progress and visibility events into the row's own ProgressBar. Whether playback starts
 * by itself depends on the stored "video_mode" preference and, in one mode, on a Wi-Fi check. The
 * player's mute flag is set on MediaPlayerManager's global instance, not per row.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.NetworkUtils;
import com.calromex.yunyou.R;

import io.melrevan.virtualapp.bean.DetailVideoBean;
import io.melrevan.virtualapp.utils.PreferenceHelper;

import me.drakeet.multitype.ItemViewBinder;

import org.salient.artplayer.MediaPlayerManager;
import org.salient.artplayer.VideoView;
import org.salient.artplayer.ui.ControlPanel;
import org.salient.artplayer.ui.listener.ExternalProgressListener;

public class GameDetailVideoDelegate extends ItemViewBinder<DetailVideoBean, GameDetailVideoDelegate.ViewHolder> {
    /**
     * A single panel is shared by every row this delegate binds. It must be set before binding to
     * take effect. If it is still null, no panel is attached and this code never updates the
     * progress bar.
     */
    private ControlPanel controlPanel;

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DetailVideoBean item) {
        if (controlPanel != null) {
            // A new listener is installed on each bind and captures this holder, so progress
            // updates go to the row bound most recently.
            controlPanel.setExternalProgressListener(new ExternalProgressListener() {
                @Override
                public void onBufferingUpdate(int progress) {

                }

                @Override
                public void onProgressUpdate(int fraction, long position, long duration) {
                    // The fraction is passed to the ProgressBar without any scaling.
                    holder.mVideoProgress.setProgress(fraction);
                }

                @Override
                public void onVisibilityChanged(int visibility) {
                    // The bar's visibility mirrors the panel's, so the bar hides and shows
                    // together with the panel.
                    holder.mVideoProgress.setVisibility(visibility);
                }
            });

            holder.salientVideoView.setControlPanel(controlPanel);
        }
        // This unmutes the shared player on every bind, which affects whatever it plays next.
        MediaPlayerManager.instance().setMute(false);
        // The URL is set up before any start call is posted, so a posted start always acts on this
        // bind's video.
        holder.salientVideoView.setUp(item.getUrl(), true);
        // Mode 0 always posts the start call, and mode 1 posts it only on Wi-Fi. Any other mode
        // posts nothing.
        if (PreferenceHelper.getInstance().getInt("video_mode") == 0) {
            // Posting runs start on the view's message queue after the current bind finishes. The
            // null check covers an unbind that cleared the field before the runnable ran.
            holder.salientVideoView.post(() -> {
                if (holder.salientVideoView != null) {
                    holder.salientVideoView.start();
                }
            });
        } else if (PreferenceHelper.getInstance().getInt("video_mode") == 1) {
            // Wi-Fi is checked once, at bind time. A connection that changes later does not start
            // or stop playback here.
            if (NetworkUtils.isWifiConnected()) {
                holder.salientVideoView.post(() -> {
                    if (holder.salientVideoView != null) {
                        holder.salientVideoView.start();
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_game_detail_top_video, parent, false);

        return new ViewHolder(root);
    }

    /**
     * Call this before the rows are bound. Rows already bound keep whatever panel, or none, they
     * had.
     */
    public void setControlPanel(ControlPanel controlPanel) {
        this.controlPanel = controlPanel;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.salientVideoView)
        VideoView salientVideoView;
        @BindView(R.id.detail_video_progress)
        ProgressBar mVideoProgress;
        @BindView(R.id.detail_game_video_content)
        ConstraintLayout detailGameVideoContent;

        /**
         * The view fields are set by ButterKnife here, so they are available as soon as
         * onCreateViewHolder returns the holder.
         */
        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
