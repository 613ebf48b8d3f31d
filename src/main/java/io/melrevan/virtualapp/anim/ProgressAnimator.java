package io.melrevan.virtualapp.anim;

import android.animation.ObjectAnimator;
import android.widget.ProgressBar;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Moves a progress bar to done/total, sliding forward and jumping back. May be called from any
 * thread; an unknown total (0 or less) leaves the bar as it is.
 */
public class ProgressAnimator {
    private static final int MAX = 1000;
    private static final Map<ProgressBar, ObjectAnimator> RUNNING = new WeakHashMap<>();

    public static void setProgress(ProgressBar bar, long done, long total) {
        if (total <= 0) {
            return;
        }
        int target = (int) Math.max(0, Math.min(MAX, done * MAX / total));
        bar.post(() -> {
            bar.setMax(MAX);
            ObjectAnimator running = RUNNING.remove(bar);
            if (running != null) {
                running.cancel();
            }
            if (target <= bar.getProgress()) {
                bar.setProgress(target);
            } else {
                ObjectAnimator anim = ObjectAnimator.ofInt(bar, "progress", bar.getProgress(), target);
                RUNNING.put(bar, anim);
                anim.setDuration(200).start();
            }
        });
    }
}
