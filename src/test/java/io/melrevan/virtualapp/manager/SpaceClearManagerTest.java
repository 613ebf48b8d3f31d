package io.melrevan.virtualapp.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.calromex.yunyou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.StalledFile;
import backend.StandInServer;
import io.melrevan.virtualapp.db.BlockData;
import io.melrevan.virtualapp.db.MyGameBean;
import io.melrevan.virtualapp.dialog.GameDetailMoreDialog;
import io.melrevan.virtualapp.download.strategy.BaseDownloadTask;
import io.melrevan.virtualapp.download.strategy.DownloadStatusUtils;
import io.melrevan.virtualapp.download.strategy.FeDownloadManager;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.utils.FileMd5Utils;
import testing.MainLooper;
import testing.ProcessRestart;
import testing.Start;
import top.niunaijun.blackbox.BEnvironment;

/**
 * Space clear: at each start SpaceClearManager clears the games not played for the set number of
 * days (the server's default until the user sets one), then the download the app was left in is
 * offered again and goes on; and the space-clear page clears what the user ticks.
 */
@RunWith(RobolectricTestRunner.class)
public class SpaceClearManagerTest {
    /** 龙之谷传说 runs in the virtual engine: its download records are kept under 1. */
    private static final int DRAGON_ID = 108;
    private static final String DRAGON = "com.example.dragonvalley";
    private static final String DRAGON_FILE = "dragon-valley.pkg";
    /** 星际远航 is on the install allow-list, so it is installed on the device: records under 2. */
    private static final int STAR_ID = 101;
    private static final String STAR = "com.example.starvoyage";

    private StandInServer server;
    private ActivityController<MainActivity> main;
    private final List<StalledFile> stalls = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        // the device's shared storage, where the games' OBB folders are
        ShadowEnvironment.addExternalDir("sdcard");
        server = Start.backend();
        ProcessRestart.now();
    }

    @After
    public void tearDown() {
        stalls.forEach(StalledFile::release);
        if (main != null) {
            Start.close(main);
        }
        server.stop();
    }

    /** From the launcher to the main screen; the user has allowed storage and installs before. */
    private void launch() {
        main = Start.toMainScreen();
        shadowOf(main.get().getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        shadowOf(main.get().getPackageManager()).setCanRequestPackageInstalls(true);
    }

    /** The app's process ends; later the user starts the app again. */
    private void restart() {
        Start.close(main);
        ProcessRestart.now();
        launch();
    }

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        MainLooper.idleUntil(() -> false);
        return controller;
    }

    /** The game's page, opened from a calromex:// link. */
    private ActivityController<GameDetailActivity> openGame(int gameId) {
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("calromex://open?gameId=" + gameId)));
        return next(main.get(), GameDetailActivity.class);
    }

    private static View button(ActivityController<GameDetailActivity> page) {
        return page.get().findViewById(R.id.game_detail_download_progress);
    }

    /**
     * The user starts the game's download and pauses it once its first part has come (the network
     * holds the rest back until then).
     */
    private void downloadAndPause(int gameId, String file, String pkg, int key) {
        StalledFile stall = StalledFile.stall(server, file, 1 << 20);
        stalls.add(stall);
        ActivityController<GameDetailActivity> page = openGame(gameId);
        button(page).findViewById(R.id.tv_start).performClick();
        MainLooper.idleUntil(() -> DownloadStatusUtils.getProgress(pkg, key)[0] >= 2 << 20);
        button(page).findViewById(R.id.progressBar).performClick();
        assertEquals("继续", ((TextView) button(page).findViewById(R.id.tv_down_state)).getText().toString());
        stall.release();
        BaseDownloadTask task = FeDownloadManager.getInstance().getHeadTasks().get(0);
        MainLooper.idleUntil(task::isFinished);
        Start.close(page);
    }

    /** The user downloads 龙之谷传说 to the end; its page stays open. */
    private ActivityController<GameDetailActivity> downloadDragon() {
        ActivityController<GameDetailActivity> page = openGame(DRAGON_ID);
        button(page).findViewById(R.id.tv_start).performClick();
        MainLooper.idleUntil(() -> DownloadStatusUtils.getStatus(DRAGON, 1) == 10);
        return page;
    }

    /** Time passes without the game being played. */
    private static void unplayedForDays(int gameId, int days) {
        MyGameBean game = new Select().from(MyGameBean.class).where("gameId = ?", gameId).executeSingle();
        game.setPlayTime(game.getPlayTime() - days * 24L * 60 * 60 * 1000);
        game.save();
    }

    /** A save the game keeps in its data folder in the engine. */
    private static File saveOfDragon() throws IOException {
        File save = new File(BEnvironment.getDataDir(DRAGON, 0), "files/save.dat");
        save.getParentFile().mkdirs();
        Files.write(save.toPath(), new byte[4096]);
        return save;
    }

    /** A showing dialog with a text that contains the given one, or null. */
    private static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && holds(dialog.getWindow().getDecorView(), text)) {
                return dialog;
            }
        }
        return null;
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void assertDragonIsComplete(StandInServer server) {
        assertEquals(10, DownloadStatusUtils.getStatus(DRAGON, 1));
        assertEquals(server.gameFiles.detailOf(DRAGON_FILE).get("apk_md5").getAsString(),
                FileMd5Utils.getFileMd5(BEnvironment.getBaseApkDir(DRAGON)));
        assertEquals(31000000, new File(BEnvironment.getAppVirtualObbDir(DRAGON), "main.1." + DRAGON + ".obb").length());
    }

    @Test
    public void theStartClearsAGameLeftUnplayedThenTheInterruptedDownloadGoesOnToTheEnd() {
        launch();
        downloadAndPause(STAR_ID, "star-voyage.pkg", STAR, 2);
        unplayedForDays(STAR_ID, 31);
        downloadAndPause(DRAGON_ID, DRAGON_FILE, DRAGON, 1);

        restart();

        // the server's default, 30 days, clears the game not played for 31: its download is forgotten
        assertEquals(0, DownloadStatusUtils.getStatus(STAR, 2));
        assertTrue(new Select().from(BlockData.class).where("pkgName=?", STAR).execute().isEmpty());
        // the download the app was left in is offered again, on mobile data, and goes on to the end
        Dialog prompt = dialogWith("《龙之谷传说》加载已暂停");
        prompt.findViewById(R.id.btn_sure).performClick();
        MainLooper.idleUntil(() -> dialogWith("下载完成") != null);
        Dialog done = dialogWith("下载完成");
        assertEquals("龙之谷传说", ((TextView) done.findViewById(R.id.tv_content)).getText().toString());
        assertDragonIsComplete(server);
    }
}
