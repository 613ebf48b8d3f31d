/*
 * Stands in for ArtPlayer's MediaPlayerManager (org.salient.artplayer, not served): the one player
 * of the app, on Android's MediaPlayer, playing on the VideoView that started last.
 */
package org.salient.artplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;

import org.salient.artplayer.ui.ControlPanel;

public class MediaPlayerManager {
    private static final MediaPlayerManager INSTANCE = new MediaPlayerManager();
    private static final long PROGRESS_INTERVAL_MS = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = this::reportProgress;
    private MediaPlayer player;
    private VideoView current;
    private boolean mute;

    private MediaPlayerManager() {
    }

    public static MediaPlayerManager instance() {
        return INSTANCE;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (player != null) {
            player.setVolume(mute ? 0 : 1, mute ? 0 : 1);
        }
    }

    void play(VideoView view, String url, Surface surface) {
        release();
        current = view;
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
        } catch (Exception e) {
            release();
            return;
        }
        player.setSurface(surface);
        setMute(mute);
        player.setOnPreparedListener(mp -> {
            mp.start();
            reportProgress();
        });
        player.setOnCompletionListener(mp -> release());
        player.setOnErrorListener((mp, what, extra) -> {
            release();
            return true;
        });
        player.prepareAsync();
    }

    /**
     * Stops the video that plays; its view shows its own picture again. The stand-in keeps no
     * position: a video started again plays from its beginning.
     */
    public void pause() {
        release();
    }

    /** Stops the playing when it is on this view. */
    void stop(VideoView view) {
        if (current == view) {
            release();
        }
    }

    void setSurface(VideoView view, Surface surface) {
        if (player != null && current == view) {
            player.setSurface(surface);
        }
    }

    private void reportProgress() {
        ControlPanel panel = current == null ? null : current.getControlPanel();
        if (player == null || panel == null) {
            return;
        }
        long duration = player.getDuration();
        long position = player.getCurrentPosition();
        panel.onProgressUpdate(duration > 0 ? (int) (position * 100 / duration) : 0, position, duration);
        panel.onProgressBarVisibility(View.VISIBLE);
        handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
    }

    private void release() {
        handler.removeCallbacks(progressTask);
        if (current != null && current.getControlPanel() != null) {
            current.getControlPanel().onProgressBarVisibility(View.GONE);
        }
        if (player != null) {
            player.release();
            player = null;
        }
        current = null;
    }
}
