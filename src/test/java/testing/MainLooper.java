package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until a condition holds, for answers that arrive from other threads or
 * after a delay: each round lets 10 ms pass on the main looper's clock.
 */
public final class MainLooper {

    private MainLooper() {
    }

    public static void idleUntil(BooleanSupplier condition) {
        // each check runs once: a condition may take what it finds
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 500 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (!sleep()) {
                return;
            }
            met = condition.getAsBoolean();
        }
        // A busy machine can answer later than that: while a request is still out, its answer is
        // waited for, for up to a minute, without moving the clock on.
        for (int i = 0; i < 6000 && !met && requestsOut(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!sleep()) {
                return;
            }
            met = condition.getAsBoolean();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean requestsOut() {
        return OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0;
    }

    private static boolean sleep() {
        try {
            Thread.sleep(10);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** As idleUntil, for up to six of its rounds: for work on workers that a busy machine slows. */
    public static void idleLongUntil(BooleanSupplier condition) {
        for (int i = 0; i < 6 && !condition.getAsBoolean(); i++) {
            idleUntil(condition);
        }
    }

    /** Runs the main looper until no request is out and each answer has reached its callback. */
    public static void idleUntilAnswered() {
        idleUntil(() -> !requestsOut() && shadowOf(Looper.getMainLooper()).isIdle());
    }
}
