/*
 * Downloads games through DownloadProgressView on GameDetailActivity. In setup, the backend and
 * the main screen are started around ProcessRestart.now() and a user is logged in. Each test opens
 * a game by sending its link to the main screen with newIntent, then builds the detail page from
 * the intent that screen started. server.gameFiles' stallAfter and flow hold back or release the
 * file bytes, so progress can be caught partway, paused and resumed. Results are checked through
 * the installer intent, the APK's MD5 against the server's detail, the unpacked OBB's size,
 * DownloadStatusUtils and BEnvironment's APK dir.
 */
package io.melrevan.virtualapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.calromex.yunyou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import backend.StandInServer;
import io.melrevan.virtualapp.download.strategy.DownloadStatusUtils;
import io.melrevan.virtualapp.download.strategy.FeDownloadManager;
import io.melrevan.virtualapp.download.strategy.FileBlockDownloadTask;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.utils.FileMd5Utils;
import testing.Backend;
import testing.ProcessRestart;
import testing.MainLooper;
import testing.Start;
import testing.Toasts;
import top.niunaijun.blackbox.BEnvironment;

/**
 * A game's download from the button on its page, reached from the main screen by the game's link:
 * 101 (installed on the device) comes in the block format, its OBB in two halves; 109 (installed
 * on the device where every game installs natively) is one whole file, as its h5_link asks; 110
 * (run in the engine) needs more space than any device has.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadProgressViewTest {
    /**
     * Package of game 101, whose APK and OBB the tests check.
     */
    private static final String STAR_VOYAGE = "com.example.starvoyage";
    /**
     * Package of game 109, the whole-file download.
     */
    private static final String JADE = "com.example.jadegarden";

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private ActivityController<MainActivity> main;
    private ActivityController<GameDetailActivity> detail;
    /**
     * The detail page's download view; open sets it, and the helpers read their texts from it.
     */
    private DownloadProgressView button;

    @Before
    public void setUp() throws IOException {
        // the device's shared storage, which holds Android/obb
        ShadowEnvironment.addExternalDir("sdcard");
        server = Start.backend();
        ProcessRestart.now();
        main = Start.toMainScreen();
        Backend.logIn("downloader");
    }

    @After
    public void tearDown() {
        // detail is set only by tests that opened a game.
        if (detail != null) {
            Start.close(detail);
        }
        Start.close(main);
        // Lets stalled transfers move again before the server stops.
        server.gameFiles.flow();
        server.stop();
    }

    /** Storage, and the unknown-apps setting that opens the OBB folders, as allowed earlier. */
    private void allowStorage() {
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // The unknown-apps setting is allowed along with storage, so no dialog stops the download.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    private void open(int gameId) {
        // The link goes to the running main screen through newIntent instead of a new activity.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("calromex://open?gameId=" + gameId))
                .setClassName(app, MainActivity.class.getName()));
        // The detail page is built from the intent the main screen started, since Robolectric only
        // records started intents.
        detail = Robolectric.buildActivity(GameDetailActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        button = detail.get().findViewById(R.id.game_detail_download_progress);
        // Waits for the button to show, then for the page's requests to be answered.
        MainLooper.idleUntil(() -> button.getVisibility() == View.VISIBLE);
        MainLooper.idleUntilAnswered();
    }

    private TextView view(int id) {
        return button.findViewById(id);
    }

    private String state() {
        return view(R.id.tv_down_state).getText().toString();
    }

    /** The showing dialog with the view, the latest first (the main screen shows its own too). */
    private static Dialog dialogWith(int viewId) {
        // Walks from the newest shown dialog to the oldest and skips any that are dismissed, so an
        // older main-screen dialog with the same view is not picked.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Taps the progress, after the button's half-second guard against double taps. */
    private void tapProgress() {
        long now = System.currentTimeMillis();
        // Waits more than 600 ms, beyond the 500 ms guard, so the click is not dropped as a double
        // tap.
        MainLooper.idleUntil(() -> System.currentTimeMillis() - now > 600);
        view(R.id.tv_down_state).performClick();
    }

    /** Pauses the stalled download and lets the network move so that its blocks stop. */
    private void pause() {
        tapProgress();
        // A tap on the running download pauses it straight away.
        assertEquals("继续", state());
        server.gameFiles.flow();
        // The head task counts as finished only once its blocks have stopped.
        MainLooper.idleUntil(() -> FeDownloadManager.getInstance().getHeadTasks().get(0).isFinished());
    }

    /** The installer, opened with the downloaded APK whose MD5 the game's detail gives. */
    private void assertInstallerOpensTheApk(String file, String packageName) {
        // peek keeps the intent, which getNextStartedActivity then takes.
        MainLooper.idleUntil(() -> shadowOf(detail.get()).peekNextStartedActivity() != null);
        Intent install = shadowOf(detail.get()).getNextStartedActivity();
        File apk = new File(FileBlockDownloadTask.getLocalApkPath(packageName));
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is offered through the app's fileProvider authority, not as a file path.
        assertEquals(FileProvider.getUriForFile(app, app.getPackageName() + ".fileProvider", apk), install.getData());
        // The downloaded bytes must have the MD5 the server's detail gives for that file.
        assertEquals(server.gameFiles.detailOf(file).get("apk_md5").getAsString(), FileMd5Utils.getFileMd5(apk));
    }

    private void assertObbUnpacked() {
        // The OBB sits beside the app's own obb dir, under the game's package, as
        // main.1.<package>.obb.
        File obb = new File(app.getObbDir().getParentFile(), STAR_VOYAGE + "/main.1." + STAR_VOYAGE + ".obb");
        // Expects the whole OBB, 31,000,000 bytes.
        assertEquals(31_000_000, obb.length());
    }

    @Test
    public void downloadsAGameWithProgressPauseAndResume() {
        allowStorage();
        open(101);
        assertEquals("下载游戏", view(R.id.tv_start).getText().toString());
        // The server stops sending after 4,000,000 bytes, so the download stays partway.
        server.gameFiles.stallAfter(4_000_000);

        view(R.id.tv_start).performClick();
        // Matches 1% to 99%: for example, "7%" and "42%" match, while "0%" and "100%" do not.
        MainLooper.idleUntil(() -> state().matches("[1-9]\\d?%"));
        assertTrue(state(), state().matches("[1-9]\\d?%"));
        pause();
        assertEquals("继续", state());
        // No installer while the download is paused.
        assertNull(shadowOf(detail.get()).peekNextStartedActivity());

        // The second tap resumes, and pause has already let the bytes flow, so the download runs
        // to the end.
        tapProgress();
        assertInstallerOpensTheApk("star-voyage.pkg", STAR_VOYAGE);
        assertEquals("100%", state());
        assertObbUnpacked();
    }

    @Test
    public void aPausedDownloadGoesOnFromItsRecordAfterTheAppRestarts() {
        allowStorage();
        open(101);
        server.gameFiles.stallAfter(4_000_000);
        view(R.id.tv_start).performClick();
        MainLooper.idleUntil(() -> state().matches("[1-9]\\d?%"));
        pause();

        Start.close(detail);
        Start.close(main);
        ProcessRestart.now();
        main = Start.toMainScreen();
        open(101);
        // After the restart, the page reads the paused state and its progress from the stored
        // record.
        assertEquals("继续", state());
        assertTrue(button.downloadProgress.getProgress() > 0);

        // with the network nearly still, what the download reports after a second is what it had
        server.gameFiles.stallAfter(64);
        tapProgress();
        long resumed = System.currentTimeMillis();
        // Waits 1.5 seconds of clock time after resuming.
        MainLooper.idleUntil(() -> System.currentTimeMillis() - resumed > 1500);
        // Still between 1% and 99%, so the progress did not drop back to 0.
        assertTrue(state(), state().matches("[1-9]\\d?%"));
        // Released bytes let the download finish.
        server.gameFiles.flow();
        assertInstallerOpensTheApk("star-voyage.pkg", STAR_VOYAGE);
        assertObbUnpacked();
    }

    @Test
    public void aWholeFileDownloadPausesAndIsRefusedWhenItsMd5IsWrong() throws IOException {
        allowStorage();
        // on a device where every game installs natively, the main screen started again
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Google");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "Pixel 8");
        Start.close(main);
        // The main screen is started again, after the Build fields change.
        main = Start.toMainScreen();
        open(109);
        File apk = new File(FileBlockDownloadTask.getLocalApkPath(JADE));
        server.gameFiles.stallAfter(30_000);
        view(R.id.tv_start).performClick();
        // Waits until at least 30,000 bytes are on disk before pausing.
        MainLooper.idleUntil(() -> apk.length() >= 30_000);
        pause();
        // bytes already on the disk are spoilt while the download waits
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.seek(100);
            // Four bytes at offset 100 are overwritten, so the finished file cannot match its MD5.
            file.write(new byte[]{1, 2, 3, 4});
        }

        tapProgress();
        // the rest of the file and its check take a while on a busy machine
        MainLooper.idleLongUntil(() -> dialogWith(R.id.btn_sure) != null);
        Dialog reload = dialogWith(R.id.btn_sure);
        // The failed check shows the reload dialog and sets the label to the retry text.
        assertEquals("游戏加载异常,请选择重新加载方可体验游戏", ((TextView) reload.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("失败请重试", state());
        // The bad file is deleted, its status is 0, and no installer is opened.
        assertFalse(apk.exists());
        assertEquals(0, DownloadStatusUtils.getStatus(JADE, 2));
        assertNull(shadowOf(detail.get()).peekNextStartedActivity());

        // Reloading downloads the file anew, and the installer then opens on the correct APK.
        reload.findViewById(R.id.btn_sure).performClick();
        assertInstallerOpensTheApk("jade-garden.apk", JADE);
    }

    @Test
    public void tooLittleSpaceStopsTheDownloadBeforeAnyBlock() {
        allowStorage();
        open(110);
        // Game 110 runs in the engine, so its button reads 启动游戏.
        assertEquals("启动游戏", view(R.id.tv_start).getText().toString());
        view(R.id.tv_start).performClick();
        // Toasts.shownIn can be null before the toast shows, hence the null check inside the wait.
        MainLooper.idleUntil(() -> Toasts.shownIn(detail.get()) != null && Toasts.shownIn(detail.get()).equals("存储空间不足"));
        assertEquals("存储空间不足", Toasts.shownIn(detail.get()));
        assertEquals(0, DownloadStatusUtils.getStatus("com.example.dragonnest", 1));
        // The check fails before any block is fetched: the status stays 0 and no base APK dir is
        // made.
        assertFalse(BEnvironment.getBaseApkDir("com.example.dragonnest").exists());
    }

    @Test
    public void theDownloadWaitsForStorageAndThenForTheObbFolders() {
        // Storage is not granted and the unknown-apps setting is off, so the download has to wait
        // for both.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        open(101);
        view(R.id.tv_start).performClick();
        // The permission note comes first; its tv_allow leads to the system request.
        MainLooper.idleUntil(() -> dialogWith(R.id.tv_allow) != null);
        dialogWith(R.id.tv_allow).findViewById(R.id.tv_allow).performClick();
        MainLooper.idleUntil(() -> shadowOf(detail.get()).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(detail.get()).getLastRequestedPermission();
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // Robolectric does not answer permission requests, so the grant is made and the result is
        // passed back by hand; 0 is PERMISSION_GRANTED.
        detail.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});

        // the game's OBB goes into Android/obb, which needs the unknown-apps setting
        MainLooper.idleUntil(() -> dialogWith(R.id.dialog_alert_commit) != null);
        Dialog obb = dialogWith(R.id.dialog_alert_commit);
        // The OBB dialog's message names the game.
        assertTrue(((TextView) obb.findViewById(R.id.dialog_alert_message)).getText().toString().contains("《星际远航》"));
        obb.findViewById(R.id.dialog_alert_commit).performClick();
        // Committing opens the unknown-apps settings while the download's status stays 0.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(detail.get()).getNextStartedActivity().getAction());
        assertEquals(0, DownloadStatusUtils.getStatus(STAR_VOYAGE, 2));
        // Cleared so that the installer check below reads the installer's intent and not this
        // settings intent.
        shadowOf(detail.get()).clearNextStartedActivities();

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // With the setting allowed, a tap on the progress starts the download, which ends at the
        // installer.
        tapProgress();
        assertInstallerOpensTheApk("star-voyage.pkg", STAR_VOYAGE);
    }
}
