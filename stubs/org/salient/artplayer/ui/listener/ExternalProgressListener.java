/*
 * Stands in for ArtPlayer's progress listener of the control panel (not served): what a view
 * outside the panel is told of the playing.
 */
package org.salient.artplayer.ui.listener;

public interface ExternalProgressListener {

    void onBufferingUpdate(int progress);

    /** progress in percent of duration; position and duration in milliseconds. */
    void onProgressUpdate(int progress, long position, long duration);

    void onVisibilityChanged(int visibility);
}
