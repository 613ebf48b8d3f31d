/*
 * Exercises the ActiveAndroid database that the app's beans map to. setUp initializes
 * ActiveAndroid before each test, which creates the tables. The tests read sqlite_master for the
 * expected table names, save, select, update and delete MyGameBean rows, check that a
 * NetdiskUploadLocalRecode repeating a file MD5 is not stored, and check the order that
 * MyGameBean's compareTo gives.
 */
package io.melrevan.virtualapp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TablesTest {

    @Before
    public void setUp() {
        // Must run before any save or query, since every test depends on the tables it creates.
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds an unsaved row whose name and package follow from the id: id 2 gives package
     * com.example.game2, which the first test checks after reading the row back.
     */
    private static MyGameBean game(int id, long playTime) {
        MyGameBean game = new MyGameBean();
        game.setGameId(id);
        game.setGameName("game " + id);
        game.setPackageName("com.example.game" + id);
        game.setPlayTime(playTime);
        return game;
    }

    @Test
    public void initializeCreatesEveryTableAndRowsAreSavedSelectedUpdatedAndDeleted() {
        Set<String> tables = new HashSet<>();
        // sqlite_master lists every table in the database; only the names are collected, and
        // containsAll allows extra tables beyond the expected ten.
        try (Cursor cursor = ActiveAndroid.getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        assertTrue(tables.containsAll(Arrays.asList("CacheBean", "BlockData", "BlockChildData", "MyGame",
                "localCloneGame", "NetdiskUploadLocalRecode", "archivePraise", "recordVideoModel",
                "commentPraise", "SearchHistory")));

        game(1, 100).save();
        MyGameBean second = game(2, 200);
        second.save();

        // executeSingle returns the first row matching the where clause, here the row saved with
        // gameId 2.
        MyGameBean found = new Select().from(MyGameBean.class).where("gameId = ?", 2).executeSingle();
        assertEquals("com.example.game2", found.getPackageName());
        assertEquals(200, found.getPlayTime());

        found.setPlayTime(300);
        // Saving a row that was loaded updates it in place: the count stays 2, and ordered by
        // gameId the second row now has playTime 300.
        found.save();
        List<MyGameBean> all = new Select().from(MyGameBean.class).orderBy("gameId").execute();
        assertEquals(2, all.size());
        assertEquals(300, all.get(1).getPlayTime());

        // One row is removed through its model instance and the other through a Delete query on a
        // column, and the table ends up empty.
        found.delete();
        new Delete().from(MyGameBean.class).where("gameId = ?", 1).execute();
        assertTrue(new Select().from(MyGameBean.class).execute().isEmpty());
    }

    @Test
    public void aRowThatRepeatsAUniqueColumnIsNotStored() {
        NetdiskUploadLocalRecode first = new NetdiskUploadLocalRecode();
        first.setFileMd5("0a1b2c");
        first.save();
        NetdiskUploadLocalRecode again = new NetdiskUploadLocalRecode();
        again.setFileMd5("0a1b2c");
        again.save();

        // The rejected save leaves the model without an id, and only the first row is in the
        // table.
        assertNull(again.getId());
        assertEquals(1, new Select().from(NetdiskUploadLocalRecode.class).execute().size());
    }

    @Test
    public void myGamesSortByLastPlayNewestFirstAndEqualTimesCompareEqual() {
        // With playTimes 100, 300, 200 and 300, sorting puts a 300 first and 100 last; the two 300
        // rows compare equal, so their order relative to each other is not checked.
        List<MyGameBean> games = new ArrayList<>(Arrays.asList(game(1, 100), game(2, 300), game(3, 200), game(4, 300)));

        Collections.sort(games);

        assertEquals(300, games.get(0).getPlayTime());
        assertEquals(100, games.get(3).getPlayTime());
        assertEquals(0, games.get(0).compareTo(games.get(1)));
    }
}
