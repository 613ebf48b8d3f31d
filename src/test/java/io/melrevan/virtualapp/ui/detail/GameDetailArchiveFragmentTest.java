package io.melrevan.virtualapp.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.bz.bzcloudlibrary.CloudConfig;
import com.bz.bzcloudlibrary.CloudGameApi;
import com.bz.bzcloudlibrary.CloudGameManager;
import com.bz.bzcloudlibrary.CloudGameSdk;
import com.bz.bzcloudlibrary.HttpUtils.HttpCallback;
import com.bz.bzcloudlibrary.entity.zjrx.GamePara;
import com.bz.bzcloudlibrary.zjrx.ZjrxGameActivity;
import com.calromex.yunyou.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StandInServer;
import io.melrevan.virtualapp.bean.GameArchiveBean;
import io.melrevan.virtualapp.db.ArchivePraiseModel;
import io.melrevan.virtualapp.manager.ArchiveManager;
import io.melrevan.virtualapp.manager.GameArchiveManager;
import io.melrevan.virtualapp.ui.MainActivity;
import testing.Backend;
import testing.GamePages;
import testing.MainLooper;
import testing.Start;
import com.pelreno.libretrodroid.EmulatorHost;
import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.entity.pm.InstallOption;

/**
 * The archive tab of a save-supported game's page (101): its public archives in both orders, likes
 * per user, loading one into the installed game and overriding its progress. The archives are
 * uploaded beforehand as the in-game panel uploads them. The override's other two paths: an emulator
 * game (120), whose save folder takes the archive before the emulator starts it, and a cloud game
 * (121), which starts with the shared archive's save key.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDetailArchiveFragmentTest {
    /**
     * Package of game 101, used for its save path, its uploads and the uninstall in tearDown.
     */
    private static final String STAR_VOYAGE = "com.example.starvoyage";
    /**
     * Package of the emulator game 120; it names the archive and the game file the emulator is
     * started with.
     */
    private static final String PIXEL_HERO = "com.example.pixelhero";
    private StandInServer server;
    private ActivityController<MainActivity> main;
    /**
     * Every controller a test opens, starting with the main screen; tearDown closes them in the
     * order they were added.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Started before the main screen; tests read its base URL, its cloud-game socket URL and
        // its game files.
        server = Start.backend();
        main = Start.toMainScreen();
        screens.add(main);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            Start.close(screen);
        }
        CloudGameManager.exitGame();
        CloudGameManager.destroy();
        server.stop();
        // Runs whether or not the test installed the package, so every test starts with game 101
        // absent from the engine for user 0.
        BlackBoxCore.get().uninstallPackageAsUser(STAR_VOYAGE, 0);
    }

    /** The game's progress in the engine, as the game keeps it. */
    private static File saveFile(String packageName) {
        // save.dat in user 0's data directory for the package, the file that an archive override
        // replaces.
        return new File(BEnvironment.getDataDir(packageName, 0), "save.dat");
    }

    /**
     * Stands in for playing: writes the progress as UTF-8 and creates the data folder first, since
     * a fresh directory may not exist yet.
     */
    static void play(String packageName, String progress) throws Exception {
        saveFile(packageName).getParentFile().mkdirs();
        Files.write(saveFile(packageName).toPath(), progress.getBytes(StandardCharsets.UTF_8));
    }

    /** The logged-in user uploads the game's progress as the in-game panel does. */
    static void upload(int gameId, String packageName, String title, int share) {
        upload(archive(gameId, packageName, title, share));
    }

    /**
     * Builds an upload with fixed version fields; a share of 1 makes the archive public and 0
     * keeps it to its uploader, as the first test's list shows.
     */
    private static GameArchiveBean archive(int gameId, String packageName, String title, int share) {
        GameArchiveBean bean = new GameArchiveBean();
        bean.setGameId(String.valueOf(gameId));
        bean.setPackageName(packageName);
        bean.setTitle(title);
        bean.setVersion("21");
        bean.setBbh("1.2");
        bean.setIsShare(share);
        bean.setSaveTime("2026-12-16 20:00");
        return bean;
    }

    private static void upload(GameArchiveBean bean) {
        // A single-element array lets the lambda write the code; 0 also means "no answer yet", so
        // the wait ends on any nonzero code and the assert then requires 200.
        int[] code = {0};
        GameArchiveManager.getInstance().uploadArchive(RuntimeEnvironment.getApplication(), bean, (result, c) -> code[0] = c);
        MainLooper.idleUntil(() -> code[0] != 0);
        assertEquals(200, code[0]);
    }

    /** The page's archive tab, opened by its tab title, once its rows show. */
    private ActivityController<GameDetailActivity> archiveTab(int gameId) {
        ActivityController<GameDetailActivity> page = GamePages.open(main, gameId);
        screens.add(page);
        // The tab is found by its visible title inside the indicator; a game without save support
        // has no such tab, and the assert names that case.
        TextView tab = GamePages.viewWith(page.get().findViewById(R.id.indicator), "存档");
        assertNotNull("the save-supported game's page has an archive tab", tab);
        tab.performClick();
        // More than one child is needed because child 0 holds the order switches (tv_order_hot is
        // read from it later) and the archive rows follow it.
        MainLooper.idleUntil(() -> list(page) != null && list(page).getChildCount() > 1);
        return page;
    }

    /** The emulator game's save in its save folder, as the emulator keeps it. */
    private static File emulatorSave() {
        // slot1.state inside game 120's emulator archive folder, the file both the emulator
        // helpers and the final assert read.
        return new File(GameArchiveManager.getInstance().getLemuroidArchiveDir("120"), "slot1.state");
    }

    private static void playEmulator(String progress) throws Exception {
        emulatorSave().getParentFile().mkdirs();
        Files.write(emulatorSave().toPath(), progress.getBytes(StandardCharsets.UTF_8));
    }

    private static RecyclerView list(ActivityController<GameDetailActivity> page) {
        return page.get().findViewById(R.id.rv_archive);
    }

    private static List<String> titles(ActivityController<GameDetailActivity> page) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(page);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children that contain a tv_like view count as archive rows, which skips the
            // header; titles come out in on-screen order.
            if (list.getChildAt(i).findViewById(R.id.tv_like) != null) {
                titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
            }
        }
        return titles;
    }

    private static View row(ActivityController<GameDetailActivity> page, String title) {
        View view = GamePages.viewWith(list(page), title);
        // Climbs from the matched text to the list's direct child, so id lookups stay within that
        // archive's row; an unmatched title yields null and the loop throws on it.
        while (view.getParent() != list(page)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static TextView like(ActivityController<GameDetailActivity> page, String title) {
        return row(page, title).findViewById(R.id.tv_like);
    }

    private static TextView action(ActivityController<GameDetailActivity> page, String title) {
        return row(page, title).findViewById(R.id.tv_action);
    }

    private static void tapInDialog(String dialogText, String button) {
        MainLooper.idleUntil(() -> GamePages.dialogWith(dialogText) != null);
        Dialog dialog = GamePages.dialogWith(dialogText);
        assertNotNull(dialogText, dialog);
        GamePages.viewWith(dialog.getWindow().getDecorView(), button).performClick();
        // A condition that never holds, so the call only lets queued work from the tap run before
        // the caller continues.
        MainLooper.idleUntil(() -> false);
    }

    private static int likesKept(String archiveId) {
        // Counts the stored like rows for one archive across every account on the device.
        return new Select().from(ArchivePraiseModel.class).where("archive_id = ?", archiveId).execute().size();
    }

    @Test
    public void theArchiveTabListsPublicArchivesNewestOrMostLikedFirstWithOneLikePerUser() throws Exception {
        // nanoTime modulo 100000 gives a per-run name such as maker42137, so each run uploads as a
        // fresh account.
        Backend.logIn("maker" + System.nanoTime() % 100000);
        play(STAR_VOYAGE, "level 3");
        upload(101, STAR_VOYAGE, "第三关的老存档", 1);
        play(STAR_VOYAGE, "level 5");
        // The middle upload has share 0, so another account must not see it.
        upload(101, STAR_VOYAGE, "只给自己的存档", 0);
        play(STAR_VOYAGE, "level 7");
        upload(101, STAR_VOYAGE, "第七关的新存档", 1);
        // Viewing as a different account than the uploader.
        Backend.logIn("fan" + System.nanoTime() % 100000);

        ActivityController<GameDetailActivity> page = archiveTab(101);
        // Newest first by default: the level 7 archive, uploaded last, leads, and the private one
        // is missing.
        assertEquals(Arrays.asList("第七关的新存档", "第三关的老存档"), titles(page));

        like(page, "第三关的老存档").performClick();
        MainLooper.idleUntil(() -> "1".contentEquals(like(page, "第三关的老存档").getText()));
        assertEquals("1", like(page, "第三关的老存档").getText().toString());
        // The selected state marks that this account has liked the archive.
        assertTrue(like(page, "第三关的老存档").isSelected());

        // tv_order_hot sits in the header row; switching to most-liked moves the only liked
        // archive to the top.
        list(page).getChildAt(0).findViewById(R.id.tv_order_hot).performClick();
        MainLooper.idleUntil(() -> titles(page).size() == 2 && titles(page).get(0).equals("第三关的老存档"));
        assertEquals(Arrays.asList("第三关的老存档", "第七关的新存档"), titles(page));

        // A second account on this device likes the same archive: its like is kept beside the first.
        String archiveId = ((ArchivePraiseModel) new Select().from(ArchivePraiseModel.class).executeSingle()).getArchiveId();
        Backend.logIn("friend" + System.nanoTime() % 100000);
        like(page, "第三关的老存档").performClick();
        MainLooper.idleUntil(() -> "2".contentEquals(like(page, "第三关的老存档").getText()));
        assertEquals("2", like(page, "第三关的老存档").getText().toString());
        assertEquals(2, likesKept(archiveId));
        // A second tap takes this account's like back; the first account's stays.
        like(page, "第三关的老存档").performClick();
        MainLooper.idleUntil(() -> "1".contentEquals(like(page, "第三关的老存档").getText()));
        assertEquals("1", like(page, "第三关的老存档").getText().toString());
        assertEquals(1, likesKept(archiveId));
    }

    @Test
    public void anArchiveLoadsOnlyIntoTheInstalledGameThenOverridesItsProgress() throws Exception {
        Backend.logIn("maker" + System.nanoTime() % 100000);
        play(STAR_VOYAGE, "level 7");
        upload(101, STAR_VOYAGE, "第七关的存档", 1);
        // Playing back to level 1 after the upload lets the final read tell the archive apart from
        // local progress.
        play(STAR_VOYAGE, "level 1");

        ActivityController<GameDetailActivity> page = archiveTab(101);
        // The action reads 加载 until a tap finds the game installed in the engine.
        assertEquals("加载", action(page, "第七关的存档").getText().toString());
        action(page, "第七关的存档").performClick();
        // The game is not in the engine yet: the user is asked to load it first.
        tapInDialog("还未加载该游戏", "取消");
        assertEquals("加载", action(page, "第七关的存档").getText().toString());

        // After installing, the same tap finds the game and the action turns to 覆盖.
        install("star-voyage.pkg");
        action(page, "第七关的存档").performClick();
        MainLooper.idleUntil(() -> "覆盖".contentEquals(action(page, "第七关的存档").getText()));
        assertEquals("覆盖", action(page, "第七关的存档").getText().toString());

        action(page, "第七关的存档").performClick();
        tapInDialog("确定覆盖", "确定覆盖");
        MainLooper.idleUntil(() -> GamePages.dialogWith("覆盖完成") != null);
        assertNotNull(GamePages.dialogWith("覆盖完成"));
        // Confirming the override shows a completion dialog, and save.dat then holds the uploaded
        // "level 7".
        assertEquals("level 7", new String(Files.readAllBytes(saveFile(STAR_VOYAGE).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void anEmulatorGamesArchiveOverridesItsSaveAndTheGameStartsWithIt() throws Exception {
        Backend.logIn("maker" + System.nanoTime() % 100000);
        // The save holds "boss stage" at upload and "stage 1" afterwards, so the final read proves
        // that the archive was written back.
        playEmulator("boss stage");
        GameArchiveBean save = archive(120, PIXEL_HERO, "打到魔王的存档", 1);
        save.setArchiveType(1);
        // Unlike archive(), this upload also sets archiveType 1 and the emulator's archive folder
        // for game 120.
        save.setLemuroidArchiveDir(GameArchiveManager.getInstance().getLemuroidArchiveDir("120"));
        upload(save);
        playEmulator("stage 1");

        // The game is downloaded from its page, with its emulator core, and runs.
        shadowOf(main.get().getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ActivityController<GameDetailActivity> page = GamePages.open(main, 120);
        screens.add(page);
        GamePages.downloadButton(page).findViewById(R.id.tv_start).performClick();
        // EmulatorHost.running turns non-null when the emulator starts; it is reset so the later
        // wait only sees the start that follows the override.
        MainLooper.idleUntil(() -> EmulatorHost.running != null);
        assertTrue(ArchiveManager.getInstance().isDownloaded(120));
        EmulatorHost.running = null;

        TextView tab = GamePages.viewWith(page.get().findViewById(R.id.indicator), "存档");
        tab.performClick();
        MainLooper.idleUntil(() -> list(page) != null && list(page).getChildCount() > 1);
        action(page, "打到魔王的存档").performClick();
        MainLooper.idleUntil(() -> "覆盖".contentEquals(action(page, "打到魔王的存档").getText()));
        action(page, "打到魔王的存档").performClick();
        tapInDialog("确定覆盖", "确定覆盖");
        // The completion dialog's 进入游戏 button starts the game again.
        tapInDialog("覆盖完成", "进入游戏");
        MainLooper.idleUntil(() -> EmulatorHost.running != null);
        // The emulator runs the file named after the package in game 120's archive path, and the
        // save folder now holds the archived progress.
        assertEquals(new File(ArchiveManager.getInstance().getArchivePath("120"), PIXEL_HERO).getAbsolutePath(), EmulatorHost.running);
        assertEquals("boss stage", new String(Files.readAllBytes(emulatorSave().toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aCloudGamesSharedArchiveOverridesByStartingTheGameWithItsSaveKey() {
        CloudConfig.BASE_URL = server.baseUrl();
        CloudConfig.DURATION_WS_URL = server.cloudGames.wsUrl();
        // The maker saves in the cloud game and shares the save, as the game's save button does.
        String maker = Backend.logIn("maker" + System.nanoTime() % 100000).getCalromexUid();
        // The maker's uid becomes the SDK user, so the shared save is owned by that account.
        CloudGameSdk.userId = maker;
        // Both callbacks fill the array, so the wait ends on success or error; an error message
        // would then fail the JSON parse below.
        String[] saved = {null};
        CloudGameApi.getInstance().shareSave(RuntimeEnvironment.getApplication(), "g21", "1", "云端第九关", 1, new HttpCallback<String>() {
            @Override
            public void onSuccess(String response, int id) {
                saved[0] = response;
            }

            @Override
            public void onError(int code, String msg) {
                saved[0] = msg;
            }
        });
        MainLooper.idleUntil(() -> saved[0] != null);
        // save_config arrives as a JSON string inside the response and is parsed a second time to
        // reach save_key.
        JsonObject archive = JsonParser.parseString(JsonParser.parseString(saved[0]).getAsJsonObject().get("save_config").getAsString()).getAsJsonObject();
        Backend.logIn("player" + System.nanoTime() % 100000);

        ActivityController<GameDetailActivity> page = archiveTab(121);
        // A cloud archive offers 覆盖 straight away, with no install step.
        assertEquals("覆盖", action(page, "云端第九关").getText().toString());
        action(page, "云端第九关").performClick();
        tapInDialog("确定覆盖", "确定覆盖");
        MainLooper.idleUntil(() -> GamePages.dialogWith("流量") != null);
        // After the override is confirmed, a further dialog appears; its btn_sure lets the game
        // start from the application context.
        GamePages.dialogWith("流量").findViewById(R.id.btn_sure).performClick();
        MainLooper.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Taken off the application's queue of started activities rather than the page's.
        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZjrxGameActivity.class.getName(), game.getComponent().getClassName());
        GamePara started = game.getParcelableExtra("gameInfo");
        assertEquals("g21", started.getGame_key());
        // The shared save_key travels in the save_time field, and the maker's uid in save_from.
        assertEquals(archive.get("save_key").getAsString(), started.getSave_time());
        assertEquals(maker, started.getSave_from());
    }

    /** Installs the game in the engine from the stand-in's package file (a block file's APK block). */
    private void install(String file) throws Exception {
        ByteBuffer content = ByteBuffer.wrap(server.gameFiles.content(file));
        byte[] apk = content.array();
        if (file.endsWith(".pkg")) {
            // For a .pkg file, the two 64-bit big-endian values at bytes 16 and 24 are read as the
            // APK block's start and end offsets; other files are installed whole.
            apk = Arrays.copyOfRange(apk, (int) content.getLong(16), (int) content.getLong(24));
        }
        File path = new File(RuntimeEnvironment.getApplication().getCacheDir(), file + ".apk");
        Files.write(path.toPath(), apk);
        assertTrue(BlackBoxCore.get().installPackageAsUser(path.getAbsolutePath(), InstallOption.installByStorage(), 0).success);
    }
}
