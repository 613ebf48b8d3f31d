package testing;

import android.app.Activity;

import org.junit.rules.ExternalResource;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;

/**
 * A test's stand-in backend and the screens the test opened: the stand-in starts before each test
 * (as {@link Start#backend()}); after it the answers still out reach the screens, which then close
 * last-first, and the stand-in stops.
 */
public final class Screens extends ExternalResource {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = Start.backend();
    }

    @Override
    protected void after() {
        // the test's requests answer its own screens, not the next test's process
        MainLooper.idleUntilAnswered();
        for (int i = opened.size() - 1; i >= 0; i--) {
            Start.close(opened.get(i));
        }
        opened.clear();
        server.stop();
    }

    public StandInServer server() {
        return server;
    }

    /** Closes the screen after the test. */
    public <T extends Activity> ActivityController<T> add(ActivityController<T> screen) {
        opened.add(screen);
        return screen;
    }

    /** Closes the screen after the test; its activity. */
    public <T> T keep(ActivityController<?> screen) {
        opened.add(screen);
        @SuppressWarnings("unchecked") T activity = (T) screen.get();
        return activity;
    }

    /** The screen opened in that order. */
    public ActivityController<?> get(int index) {
        return opened.get(index);
    }

    public int size() {
        return opened.size();
    }

    /** The screen is closed by the test itself. */
    public void remove(ActivityController<?> screen) {
        opened.remove(screen);
    }
}
