/*
 * Stands in for ArtPlayer's ControlPanel (org.salient.artplayer.ui, not served): the layer over a
 * VideoView that passes the playing progress on to a listener outside it.
 */
package org.salient.artplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.salient.artplayer.ui.listener.ExternalProgressListener;

public class ControlPanel extends FrameLayout {
    private ExternalProgressListener externalProgressListener;

    public ControlPanel(Context context) {
        super(context);
    }

    public ControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        if (externalProgressListener != null) {
            externalProgressListener.onVisibilityChanged(visibility);
        }
    }
}
