/*
 * Checks that cancelling a download in FeDownloadManager removes its blocks from both the
 * manager's in-memory maps and the database. The test saves an APK block without halves and an OBB
 * block split into two child halves, and registers them in the manager. Their keys are built by
 * appending the blocks' numbers to the package name. DownloadStatusUtils must read state 14 before
 * the cancel and 0 after it.
 */
package io.melrevan.virtualapp.download.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import io.melrevan.virtualapp.db.BlockChildData;
import io.melrevan.virtualapp.db.BlockData;
import testing.ProcessRestart;
import testing.FreshProcess;

@RunWith(RobolectricTestRunner.class)
public class FeDownloadManagerTest {

    /**
     * A download whose APK block comes in one piece (no halves) and whose OBB block comes in two
     * halves: cancelling it forgets both, in memory and in the database.
     */
    @Test
    public void cancellingADownloadForgetsBlocksWithAndWithoutHalves() {
        FreshProcess.forgetLastTest();
        // the database as the app opens it once the user agreed to its terms
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
        ProcessRestart.now();
        String pkg = "com.example.dungeon";
        String url = "http://127.0.0.1/gamefiles/dungeon.pkg";
        // The ranges join end to end: the APK block ends at 263,174 where the OBB block starts,
        // and the OBB's halves split it at 20,263,174 into two parts of 20,000,000 each.
        BlockData apk = new BlockData(pkg, url, "/sdcard/dungeon.apk", 2, 64, 263_174, 2);
        BlockData obb = new BlockData(pkg, url, "/sdcard/dungeon.zip", 3, 263_174, 40_263_174, 2);
        BlockChildData first = new BlockChildData(pkg, url, obb.getSavePath(), 3, 263_174, 20_263_174, 2);
        BlockChildData second = new BlockChildData(pkg, url, obb.getSavePath(), 3, 20_263_174, 40_263_174, 2);
        for (BlockData block : Arrays.asList(apk, obb)) {
            // Both blocks are saved with state 14, which getStatus reports for the package and 2
            // before the cancel.
            block.setdlState(14);
            block.save();
        }
        first.save();
        second.save();
        FeDownloadManager manager = FeDownloadManager.getInstance();
        // The keys are string concatenations: pkg + 2 gives com.example.dungeon2 for the blocks,
        // and pkg + 3 + 2 gives com.example.dungeon32 for the OBB's halves.
        manager.setBlockData(pkg + 2, new ArrayList<>(Arrays.asList(apk, obb)));
        manager.setBlockChildData(pkg + 3 + 2, new ArrayList<>(Arrays.asList(first, second)));
        assertEquals(14, DownloadStatusUtils.getStatus(pkg, 2));

        manager.cancelDownloadTask(pkg, 2);

        // After the cancel both map entries are gone, no child rows remain in the table and the
        // status reads 0.
        assertNull(manager.getBlockData(pkg + 2));
        assertNull(manager.getBlockChildData(pkg + 3 + 2));
        assertTrue(new Select().from(BlockChildData.class).execute().isEmpty());
        assertEquals(0, DownloadStatusUtils.getStatus(pkg, 2));
    }
}
