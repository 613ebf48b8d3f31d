/*
 * Stands in for ArtPlayer's VideoView (org.salient.artplayer, not served): a view that shows what
 * the MediaPlayerManager plays, under its control panel.
 */
package org.salient.artplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import org.salient.artplayer.ui.ControlPanel;

public class VideoView extends FrameLayout {
    private final TextureView textureView;
    private Surface surface;
    private String url;
    private ControlPanel controlPanel;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                MediaPlayerManager.instance().setSurface(VideoView.this, surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                MediaPlayerManager.instance().setSurface(VideoView.this, null);
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    /**
     * The address to play; the caller's data that goes with it is of no use here. A new address
     * stops what the view played.
     */
    public void setUp(String url, Object data) {
        if (this.url != null && !this.url.equals(url)) {
            MediaPlayerManager.instance().stop(this);
        }
        this.url = url;
    }

    /**
     * Plays the address set up, here; any other view's playing stops. A video paused on this view
     * goes on where it was.
     */
    public void start() {
        MediaPlayerManager manager = MediaPlayerManager.instance();
        if (isCurrentPlaying() && manager.getPlayerState() == MediaPlayerManager.PlayerState.PAUSED) {
            manager.start();
        } else if (url != null) {
            manager.play(this, url, surface);
        }
    }

    /** Pauses the video when it plays on this view. */
    public void pause() {
        if (isCurrentPlaying()) {
            MediaPlayerManager.instance().pause();
        }
    }

    /** Whether the player is on this view (playing or paused). */
    public boolean isCurrentPlaying() {
        return MediaPlayerManager.instance().getCurrentVideoView() == this;
    }

    public void setControlPanel(ControlPanel controlPanel) {
        if (this.controlPanel != null) {
            removeView(this.controlPanel);
        }
        if (controlPanel != null && controlPanel.getParent() instanceof FrameLayout) {
            ((FrameLayout) controlPanel.getParent()).removeView(controlPanel);
        }
        this.controlPanel = controlPanel;
        if (controlPanel != null) {
            addView(controlPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public ControlPanel getControlPanel() {
        return controlPanel;
    }

    /** A view taken off the screen (a list row recycled) stops its video. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MediaPlayerManager.instance().stop(this);
    }
}
