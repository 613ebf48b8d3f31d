package io.melrevan.virtualapp.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.calromex.yunyou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StandInServer;
import io.melrevan.virtualapp.db.BlockData;
import io.melrevan.virtualapp.db.MyGameBean;
import io.melrevan.virtualapp.download.strategy.DownloadStatusUtils;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.utils.FileMd5Utils;
import testing.GamePages;
import testing.MainLooper;
import testing.ProcessRestart;
import testing.Start;
import top.niunaijun.blackbox.BEnvironment;

/**
 * Space clear: at each start SpaceClearManager clears the games not played for the set number of
 * days (the server's default until the user sets one), then the download the app was left in is
 * offered again and goes on.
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

    @Before
    public void setUp() throws IOException {
        // the device's shared storage, where the games' OBB folders are
        ShadowEnvironment.addExternalDir("sdcard");
        server = Start.backend();
        ProcessRestart.now();
    }

    @After
    public void tearDown() {
        server.gameFiles.flow();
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

    /** 我的 → 设置 → 游戏安装设置: the page with the space-clear row, and the pages on the way. */
    private List<ActivityController<FunctionActivity>> openInstallSettings() {
        main.get().findViewById(R.id.rbMine).performClick();
        MainLooper.idleUntil(() -> true);
        main.get().findViewById(R.id.iv_setting).performClick();
        ActivityController<FunctionActivity> settings = GamePages.next(main.get(), FunctionActivity.class);
        settings.get().findViewById(R.id.ll_setting_install_way).performClick();
        List<ActivityController<FunctionActivity>> pages = new ArrayList<>();
        pages.add(settings);
        pages.add(GamePages.next(settings.get(), FunctionActivity.class));
        return pages;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The user sets after how many days unplayed games are cleared, and whether their data goes too. */
    private void setSpaceClear(int days, String before, String after, boolean data) {
        List<ActivityController<FunctionActivity>> pages = openInstallSettings();
        Activity installSet = pages.get(1).get();
        assertEquals(before, text(installSet, R.id.tv_install_set_space_clear));
        installSet.findViewById(R.id.ll_install_set_space_clear).performClick();
        ActivityController<FunctionActivity> spaceClear = GamePages.next(installSet, FunctionActivity.class);
        spaceClear.get().findViewById(days).performClick();
        if (data) {
            spaceClear.get().findViewById(R.id.cb_space_clear_data).performClick();
        }
        Start.close(spaceClear);
        pages.get(1).pause().resume();
        assertEquals(after, text(installSet, R.id.tv_install_set_space_clear));
        pages.forEach(Start::close);
    }

    /**
     * The user starts the game's download and the app's process ends once its first part has come
     * (the network holds the rest back until then): the download's threads stop where they are.
     */
    private void downloadUntilTheProcessEnds(int gameId, String pkg, int key) {
        server.gameFiles.stallAfter(1 << 20);
        ActivityController<GameDetailActivity> page = GamePages.open(main, gameId);
        GamePages.downloadButton(page).findViewById(R.id.tv_start).performClick();
        MainLooper.idleLongUntil(() -> DownloadStatusUtils.getProgress(pkg, key)[0] >= 2 << 20);
        List<Thread> downloading = new ArrayList<>();
        Thread.getAllStackTraces().forEach((thread, frames) -> {
            if (Arrays.stream(frames).anyMatch(frame -> frame.getClassName().endsWith("BlockDownloadTask"))) {
                downloading.add(thread);
                thread.interrupt();
            }
        });
        server.gameFiles.flow();
        MainLooper.idleLongUntil(() -> downloading.stream().noneMatch(thread -> Arrays.stream(thread.getStackTrace())
                .anyMatch(frame -> frame.getClassName().endsWith("BlockDownloadTask"))));
        Start.close(page);
    }

    /** The user downloads 龙之谷传说 to the end; its page stays open. */
    private ActivityController<GameDetailActivity> downloadDragon() {
        ActivityController<GameDetailActivity> page = GamePages.open(main, DRAGON_ID);
        GamePages.downloadButton(page).findViewById(R.id.tv_start).performClick();
        MainLooper.idleLongUntil(() -> DownloadStatusUtils.getStatus(DRAGON, 1) == 10);
        return page;
    }

    /** The start's offer to go on with the download it was left in, once the start has made it. */
    private static Dialog pausedPrompt() {
        MainLooper.idleLongUntil(() -> GamePages.dialogWith("《龙之谷传说》加载已暂停") != null);
        return GamePages.dialogWith("《龙之谷传说》加载已暂停");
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

    private static void assertDragonIsComplete(StandInServer server) {
        assertEquals(10, DownloadStatusUtils.getStatus(DRAGON, 1));
        assertEquals(server.gameFiles.detailOf(DRAGON_FILE).get("apk_md5").getAsString(),
                FileMd5Utils.getFileMd5(BEnvironment.getBaseApkDir(DRAGON)));
        assertEquals(31000000, new File(BEnvironment.getAppVirtualObbDir(DRAGON), "main.1." + DRAGON + ".obb").length());
    }

    @Test
    public void theStartClearsAGameLeftUnplayedThenTheInterruptedDownloadGoesOnToTheEnd() {
        launch();
        downloadUntilTheProcessEnds(STAR_ID, STAR, 2);
        // the next download is in a new process: the ended one's download queue may have ended too
        restart();
        downloadUntilTheProcessEnds(DRAGON_ID, DRAGON, 1);
        unplayedForDays(STAR_ID, 31);

        restart();

        // the server's default, 30 days, clears the game not played for 31: its download is forgotten
        assertEquals(0, DownloadStatusUtils.getStatus(STAR, 2));
        assertTrue(new Select().from(BlockData.class).where("pkgName=?", STAR).execute().isEmpty());
        // the download the app was left in is offered again, on mobile data, and goes on to the end
        pausedPrompt().findViewById(R.id.btn_sure).performClick();
        MainLooper.idleLongUntil(() -> GamePages.dialogWith("下载完成") != null);
        Dialog done = GamePages.dialogWith("下载完成");
        assertEquals("龙之谷传说", ((TextView) done.findViewById(R.id.tv_content)).getText().toString());
        assertDragonIsComplete(server);
    }

    @Test
    public void theUsersSettingDecidesWhetherAndWhatIsCleared() throws IOException {
        launch();
        Start.close(downloadDragon());
        File save = saveOfDragon();
        unplayedForDays(DRAGON_ID, 31);
        // clearing turned off: the game not played for 31 days keeps everything
        setSpaceClear(R.id.rb_space_clear_never, "30天未玩时清理", "不清理", false);
        restart();
        assertDragonIsComplete(server);
        assertTrue(save.exists());

        // after 7 days, and the data as well: the game's package, OBB, records and save are cleared
        setSpaceClear(R.id.rb_space_clear_7, "不清理", "7天未玩时清理", true);
        restart();
        assertEquals(0, DownloadStatusUtils.getStatus(DRAGON, 1));
        assertFalse(BEnvironment.getAppDir(DRAGON).exists());
        assertFalse(BEnvironment.getAppVirtualObbDir(DRAGON).exists());
        assertFalse(save.exists());
        // it stays among the user's games, to be downloaded again
        assertEquals(DRAGON, GameDatabase.getInstance().getLastGame().getPackageName());
    }

    @Test
    public void aDeclinedResumeIsNotOfferedAgainAndOnceLeftUnplayedTheDownloadIsCleared() {
        launch();
        downloadUntilTheProcessEnds(DRAGON_ID, DRAGON, 1);
        restart();
        pausedPrompt().findViewById(R.id.btn_cancel).performClick();
        MainLooper.idleUntil(() -> true);
        assertEquals(13, DownloadStatusUtils.getStatus(DRAGON, 1));

        restart();
        assertNull(GamePages.dialogWith("《龙之谷传说》加载已暂停"));
        assertEquals(13, DownloadStatusUtils.getStatus(DRAGON, 1));
        assertTrue(BEnvironment.getBaseApkDir(DRAGON).exists());

        unplayedForDays(DRAGON_ID, 31);
        restart();
        assertNull(GamePages.dialogWith("《龙之谷传说》加载已暂停"));
        assertEquals(0, DownloadStatusUtils.getStatus(DRAGON, 1));
        assertFalse(BEnvironment.getAppDir(DRAGON).exists());
    }

    @Test
    public void aSpoiledPartOfTheResumedDownloadIsCaughtAndTheGameIsLoadedAnewOnTheUsersWord() throws IOException {
        launch();
        downloadUntilTheProcessEnds(DRAGON_ID, DRAGON, 1);
        // while the app is not running, the part of the OBB fetched so far gets spoiled
        File obbPart = new File(BEnvironment.getAppVirtualObbDir(DRAGON).getParentFile(), DRAGON + ".zip");
        try (RandomAccessFile file = new RandomAccessFile(obbPart, "rw")) {
            file.seek(4096);
            file.write(new byte[4096]);
        }

        restart();
        pausedPrompt().findViewById(R.id.btn_sure).performClick();
        // the OBB's md5 does not match: the game's files and records go and a reload is offered
        MainLooper.idleLongUntil(() -> GamePages.dialogWith("游戏加载异常") != null);
        Dialog reload = GamePages.dialogWith("游戏加载异常");
        assertNotNull(reload);
        assertFalse(BEnvironment.getBaseApkDir(DRAGON).exists());
        assertEquals(0, DownloadStatusUtils.getStatus(DRAGON, 1));
        reload.findViewById(R.id.btn_sure).performClick();
        MainLooper.idleLongUntil(() -> GamePages.dialogWith("下载完成") != null);
        assertNotNull(GamePages.dialogWith("下载完成"));
        assertDragonIsComplete(server);
    }
}
