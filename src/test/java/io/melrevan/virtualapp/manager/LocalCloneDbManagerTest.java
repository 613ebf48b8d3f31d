/*
 * Checks LocalCloneDbManager against an ActiveAndroid database under Robolectric. Clones are saved
 * from AppInstallInfo records and looked up by package name. Their add time is read back into a
 * GameModel and then rewritten, and they are removed either through a GameModel or by package
 * name. A direct Select reads the stored row to see what the manager wrote.
 */
package io.melrevan.virtualapp.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.io.virtual.models.AppInstallInfo;
import com.io.virtual.models.GameModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import io.melrevan.virtualapp.db.LocalCloneGameBean;

@RunWith(RobolectricTestRunner.class)
public class LocalCloneDbManagerTest {
    /**
     * This is the shared singleton, so ActiveAndroid is initialised before each test to give its
     * calls a database to use.
     */
    private final LocalCloneDbManager manager = LocalCloneDbManager.getInstance();

    @Before
    public void setUp() {
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
    }

    private static GameModel game(String packageName) {
        GameModel game = new GameModel();
        // Only packageName is set, directly by reflection, so time keeps its default until
        // fillAddTime fills it from the stored row.
        ReflectionHelpers.setField(game, "packageName", packageName);
        return game;
    }

    private void clone(String packageName) {
        AppInstallInfo info = new AppInstallInfo();
        info.packageName = packageName;
        info.versionCode = 7;
        manager.saveCloneGame(info);
    }

    @Test
    public void aSavedCloneIsKnownUntilRemovedAndItsAddTimeCanBeRewritten() {
        long before = System.currentTimeMillis();
        clone("com.example.one");
        clone("com.example.two");

        assertTrue(manager.isCloned("com.example.one"));
        assertFalse(manager.isCloned("com.example.other"));
        GameModel one = manager.fillAddTime(game("com.example.one"));
        // The add time is recorded when the clone is saved, so it falls between the clock read
        // before saving and now.
        assertTrue(one.time >= before && one.time <= System.currentTimeMillis());

        one.time = 42;
        // The row is not deleted here: afterwards it still exists, holding the model's 42 as its
        // add time and the version 7 that clone() wrote.
        manager.removeCloneGameByTime(one);
        LocalCloneGameBean row = new Select().from(LocalCloneGameBean.class).where("packageName = ?", "com.example.one").executeSingle();
        assertEquals(42, row.getAddTime());
        assertEquals(7, row.getVersion());

        manager.removeCloneGame(one);
        manager.removeCloneGameByPackage("com.example.two");
        assertFalse(manager.isCloned("com.example.one"));
        assertFalse(manager.isCloned("com.example.two"));
    }
}
