package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MainHomeTodayVideoBean;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;
import io.melrevan.virtualapp.view.SwGameListBtn;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import org.salient.artplayer.VideoView;
import org.salient.artplayer.ui.ControlPanel;
import org.salient.artplayer.ui.listener.ExternalProgressListener;

/**
 * A home card shown with its video: the card's banner until the video plays, then the video,
 * with the game's icon, name, tags and start button under it. A tap on the picture plays the
 * video through the video handler; once it plays the row reports -100, so the page knows which
 * row to resume. A partial rebind (any payload, as the page sends when it comes back) plays the
 * video again where video_mode allows it: 0 always, 1 on Wi-Fi only. Other taps report 1000 for
 * the card and the start button's action code for the button.
 */
public class MainHomeVideoDelegate extends ItemViewBinder<MainHomeTodayVideoBean, MainHomeVideoDelegate.ViewHolder> {

    /** Plays a row's video on its view. */
    public interface VideoHandler {
        void play(VideoView videoView);
    }

    private final ItemClickListener<HomeGameCardBean> listener;
    private VideoHandler videoHandler;

    public MainHomeVideoDelegate(ItemClickListener<HomeGameCardBean> listener) {
        this.listener = listener;
    }

    public void setVideoHandler(VideoHandler videoHandler) {
        this.videoHandler = videoHandler;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_video, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainHomeTodayVideoBean bean) {
        holder.video.bind(bean, () -> listener.onItemClick(bean, -100));
        holder.video.ivCover.setOnClickListener(v -> play(holder.video.videoView));
        holder.ivIcon.loadImage(bean.getLlLogo(), bean.getCorner());
        holder.tvName.setText(bean.getName());
        MainHomeVerCommonDelegate.addTags(holder.llTab, bean.getTagList(), bean.getHightTag(), 3);
        holder.tvStart.setGameInfo(bean);
        holder.itemView.setOnClickListener(v -> listener.onItemClick(bean, 1000));
        holder.tvStart.setOnClickListener(v -> MainHomeVerCommonDelegate.reportStart(listener, holder.tvStart, bean));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainHomeTodayVideoBean bean, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, bean);
        } else if (canAutoPlay()) {
            play(holder.video.videoView);
        }
    }

    private void play(VideoView videoView) {
        if (videoHandler != null) {
            videoHandler.play(videoView);
        } else {
            videoView.start();
        }
    }

    /** Whether video_mode lets a video start by itself: 0 always, 1 on Wi-Fi only, else never. */
    static boolean canAutoPlay() {
        int mode = PreferenceHelper.getInstance().getInt("video_mode");
        return mode == 0 || mode == 1 && NetworkUtils.isWifiConnected();
    }

    /**
     * A row's video: the VideoView (id salientVideoView, which the page looks for to start the
     * video in view), the card's banner with a play mark over it until the video plays, and a
     * progress bar while it plays.
     */
    static class VideoBlock {
        final VideoView videoView;
        final ImageView ivCover;
        final ImageView ivPlay;
        final ProgressBar progressBar;
        private final ControlPanel controlPanel;

        VideoBlock(View itemView) {
            videoView = itemView.findViewById(R.id.salientVideoView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            ivPlay = itemView.findViewById(R.id.iv_play);
            progressBar = itemView.findViewById(R.id.video_progress);
            controlPanel = new ControlPanel(itemView.getContext());
            videoView.setControlPanel(controlPanel);
        }

        /** Sets the card's video up; onPlaying runs once the video plays. */
        void bind(HomeGameCardBean bean, Runnable onPlaying) {
            ImageLoader2.loadImage(bean.getBanner(), ivCover);
            showCover(true);
            progressBar.setVisibility(View.GONE);
            videoView.setUp(bean.getVideoUrl(), bean);
            controlPanel.setExternalProgressListener(new ExternalProgressListener() {
                @Override
                public void onBufferingUpdate(int progress) {
                }

                @Override
                public void onProgressUpdate(int progress, long position, long duration) {
                    progressBar.setProgress(progress);
                }

                @Override
                public void onVisibilityChanged(int visibility) {
                    progressBar.setVisibility(visibility);
                    // Told on every progress tick while the video plays, and once when it stops.
                    if (visibility == View.VISIBLE) {
                        if (ivCover.getVisibility() == View.VISIBLE) {
                            showCover(false);
                            onPlaying.run();
                        }
                    } else {
                        showCover(true);
                    }
                }
            });
        }

        private void showCover(boolean shown) {
            ivCover.setVisibility(shown ? View.VISIBLE : View.GONE);
            ivPlay.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final VideoBlock video;
        final RoundWithWaterImageView ivIcon;
        final TextView tvName;
        final LinearLayout llTab;
        final SwGameListBtn tvStart;

        ViewHolder(View itemView) {
            super(itemView);
            video = new VideoBlock(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_game_name);
            llTab = itemView.findViewById(R.id.ll_tab);
            tvStart = itemView.findViewById(R.id.tv_start);
        }
    }
}
