package io.melrevan.virtualapp.helper;

import android.widget.ProgressBar;

/**
 * Shows a byte count on a progress bar, whatever the bar's max. The rows call it from the download
 * and upload threads too, which ProgressBar allows.
 */
public class ProgressBarHelper {

    /**
     * Fills the bar to current of total: 512 of 2048 on a bar of max 100 shows 25. A total of 0 or
     * less shows an empty bar.
     */
    public static void setProgress(ProgressBar progressBar, long current, long total) {
        int progress = 0;
        if (total > 0) {
            progress = (int) (Math.min(Math.max(current, 0L), total) * progressBar.getMax() / total);
        }
        progressBar.setProgress(progress);
    }
}
