/*
 * Stands in for ArtPlayer's MediaPlayerManager (org.salient.artplayer, not served): the one player
 * of the app, on Android's MediaPlayer, playing on the VideoView that started last. It has no full
 * screen or floating window of its own.
 */
package org.salient.artplayer;

import android.content.Context;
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
    private PlayerState state = PlayerState.IDLE;

    /** What the player is doing. */
    public enum PlayerState {
        ERROR,
        IDLE,
        PREPARING,
        PREPARED,
        PLAYING,
        PAUSED,
        PLAYBACK_COMPLETED
    }

    private MediaPlayerManager() {
    }

    public static MediaPlayerManager instance() {
        return INSTANCE;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    /** The view the player plays on (or holds paused), or null. */
    public VideoView getCurrentVideoView() {
        return current;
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
            state = PlayerState.PLAYING;
            reportProgress();
        });
        player.setOnCompletionListener(mp -> {
            release();
            state = PlayerState.PLAYBACK_COMPLETED;
        });
        player.setOnErrorListener((mp, what, extra) -> {
            release();
            state = PlayerState.ERROR;
            return true;
        });
        state = PlayerState.PREPARING;
        player.prepareAsync();
    }

    /** Pauses the video that plays, where it is; start (or its view's start) goes on from there. */
    public void pause() {
        if (player != null && state == PlayerState.PLAYING) {
            player.pause();
            state = PlayerState.PAUSED;
            handler.removeCallbacks(progressTask);
        }
    }

    /** Goes on with the paused video. */
    public void start() {
        if (player != null && state == PlayerState.PAUSED) {
            player.start();
            state = PlayerState.PLAYING;
            reportProgress();
        }
    }

    /**
     * Back pressed on the screen that shows the player: true when the player took it (leaving a
     * full screen). The stand-in has no full screen, so the screen always takes it.
     */
    public boolean backPress() {
        return false;
    }

    /** Stops and lets go of the player, whichever view it was on; the screen is going away. */
    public void releasePlayerAndView(Context context) {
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
        state = PlayerState.IDLE;
    }
}
