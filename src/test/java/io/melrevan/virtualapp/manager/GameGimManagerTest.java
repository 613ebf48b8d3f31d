/*
 * Tests GameGimManager's fetched advice and its install-way state: the way starts at the default,
 * is reset from the saved default when fetching, and is pushed to registered ResultCallback
 * listeners.
 */
package io.melrevan.virtualapp.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;
import io.melrevan.virtualapp.callback.ResultCallback;
import testing.Backend;
import testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class GameGimManagerTest {
    private final GameGimManager manager = GameGimManager.getInstance();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // Clearing the private gimInfo makes getGameGim null again, so the wait below cannot be
        // met by an earlier test's answer.
        ReflectionHelpers.setField(manager, "gimInfo", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fetchKeepsTheAdviceAndStartsFromTheStoredInstallWay() {
        manager.fetchGameGim(RuntimeEnvironment.getApplication());
        assertEquals(GameGimManager.INSTALL_WAY_DEFAULT, manager.getInstallWay());
        MainLooper.idleUntil(() -> manager.getGameGim() != null);
        assertNotNull(manager.getGameGim());

        // Saving ALT and then notifying DEFAULT shows that the next fetch takes the stored way,
        // not the last notified one.
        manager.saveDefaultInstallWay(GameGimManager.INSTALL_WAY_ALT);
        manager.notifyInstallWay(GameGimManager.INSTALL_WAY_DEFAULT);
        manager.fetchGameGim(RuntimeEnvironment.getApplication());
        assertEquals(GameGimManager.INSTALL_WAY_ALT, manager.getInstallWay());
    }

    @Test
    public void listenersHearTheInstallWayOnceEachUntilRemoved() {
        List<Integer> heard = new ArrayList<>();
        ResultCallback listener = (result, way) -> heard.add(way);
        manager.addCallback(listener);
        // Adding the same listener twice must not make it hear each notification twice.
        manager.addCallback(listener);

        manager.notifyInstallWay(GameGimManager.INSTALL_WAY_ALT);
        manager.removeCallback(listener);
        manager.notifyInstallWay(GameGimManager.INSTALL_WAY_DEFAULT);

        // One entry, the value of INSTALL_WAY_ALT: the duplicate add was ignored and the removed
        // listener missed DEFAULT.
        assertEquals("[292]", heard.toString());
    }
}
