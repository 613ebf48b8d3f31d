/*
 * Stands in for ArtPlayer's ControlPanel (org.salient.artplayer.ui, not served): the layer over a
 * VideoView that passes the playing progress on to a listener outside it, with the video's cover
 * picture (the view of id "video_cover", which its user loads) shown while the video does not play.
 */
package org.salient.artplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.salient.artplayer.MediaPlayerManager;

import org.salient.artplayer.ui.listener.ExternalProgressListener;

public class ControlPanel extends FrameLayout {
    private ExternalProgressListener externalProgressListener;
    private ImageView cover;

    public ControlPanel(Context context) {
        this(context, null);
    }

    public ControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        cover = new ImageView(context);
        cover.setId(context.getResources().getIdentifier("video_cover", "id", context.getPackageName()));
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Whether the player is on the video this panel is over (playing it or holding it paused). */
    public boolean isCurrentPlaying() {
        ViewParent parent = getParent();
        return parent != null && parent == MediaPlayerManager.instance().getCurrentVideoView();
    }

    public void setExternalProgressListener(ExternalProgressListener listener) {
        externalProgressListener = listener;
    }

    public void onProgressUpdate(int progress, long position, long duration) {
        if (externalProgressListener != null) {
            externalProgressListener.onProgressUpdate(progress, position, duration);
        }
    }

    /** The outside progress bar shows while a video plays and hides when it stops. */
    public void onProgressBarVisibility(int visibility) {
        cover.setVisibility(visibility == VISIBLE ? GONE : VISIBLE);
        if (externalProgressListener != null) {
            externalProgressListener.onVisibilityChanged(visibility);
        }
    }
}
