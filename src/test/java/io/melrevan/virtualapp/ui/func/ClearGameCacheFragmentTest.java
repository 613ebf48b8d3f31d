/*
 * Runs the whole space-clearing flow against a local StandInServer. One game is downloaded and
 * installed into the BlackBoxCore engine, and a file is written into its engine data directory.
 * The game page's more dialog then opens FunctionActivity with the clear list. The test checks the
 * row, the toast for an empty selection, select-all and the confirm dialog. Afterwards the file,
 * the install and the download status are gone, and a new tap downloads and installs the game
 * again. The server field is set inside the test and stopped in tearDown.
 */
package io.melrevan.virtualapp.ui.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import backend.StandInServer;
import io.melrevan.virtualapp.dialog.GameDetailMoreDialog;
import io.melrevan.virtualapp.download.strategy.DownloadStatusUtils;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import testing.GamePages;
import testing.MainLooper;
import testing.ProcessRestart;
import testing.Start;
import testing.Toasts;
import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.BlackBoxCore;

/** 空间清理 (page 29): the games that hold something in the engine, and clearing what is ticked. */
@RunWith(RobolectricTestRunner.class)
public class ClearGameCacheFragmentTest {
    /**
     * Package that every engine call below uses, always with user 0: the install checks and the
     * data directory. It is also polled for download status with a second argument of 1.
     */
    private static final String DRAGON = "com.example.dragonvalley";
    private StandInServer server;

    /**
     * Runs after the test whether it passed or failed, so the server started in the test body does
     * not outlive it.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void thePageListsWhatAGameHoldsAndClearsWhatIsTicked() throws Exception {
        // Registers an external storage directory with Robolectric before the app starts, so code
        // that asks for external storage gets one.
        ShadowEnvironment.addExternalDir("sdcard");
        server = Start.backend();
        ProcessRestart.now();
        ActivityController<MainActivity> main = Start.toMainScreen();
        // The storage permission and the install-packages flag are set on the shadows, so checks
        // for them in the download and install path pass.
        shadowOf(main.get().getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        shadowOf(main.get().getPackageManager()).setCanRequestPackageInstalls(true);
        // 龙之谷传说 is downloaded into the engine and keeps a save there
        ActivityController<GameDetailActivity> page = GamePages.open(main, 108);
        GamePages.downloadButton(page).findViewById(R.id.tv_start).performClick();
        // Waits for status 10 on this package before waiting on the engine install.
        MainLooper.idleUntil(() -> DownloadStatusUtils.getStatus(DRAGON, 1) == 10);
        // once downloaded, the game is installed in the engine
        MainLooper.idleUntil(() -> BlackBoxCore.get().isInstalled(DRAGON, 0));
        // The file goes under the engine's data directory for this package and user, so clearing
        // the game's data must delete it. Its 4096 zero bytes give it a non-zero size.
        File save = new File(BEnvironment.getDataDir(DRAGON, 0), "files/save.dat");
        save.getParentFile().mkdirs();
        Files.write(save.toPath(), new byte[4096]);

        // 更多 → 空间清理
        page.get().findViewById(R.id.iv_more).performClick();
        MainLooper.idleUntil(() -> true);
        // The more dialog is found by a tag equal to its class's simple name.
        DialogFragment more = (DialogFragment) page.get().getSupportFragmentManager()
                .findFragmentByTag(GameDetailMoreDialog.class.getSimpleName());
        more.getDialog().findViewById(R.id.iv_space_clear).performClick();
        ActivityController<FunctionActivity> clear = GamePages.next(page.get(), FunctionActivity.class);
        RecyclerView list = clear.get().findViewById(R.id.rv_clear_cache);
        // The list fills after the screen opens. Only the one engine game holds anything, so
        // exactly one row is expected.
        MainLooper.idleUntil(() -> list.getChildCount() > 0);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("龙之谷传说", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // its package and its data can be cleared
        assertTrue(row.findViewById(R.id.cb_package).isEnabled());
        assertTrue(row.findViewById(R.id.cb_data).isEnabled());

        // nothing ticked yet
        clear.get().findViewById(R.id.tv_clear).performClick();
        // With no box ticked, the clear button shows this toast rather than a confirm dialog.
        assertEquals("请选择要清理的内容", Toasts.shownIn(clear.get()));

        // 全选 ticks both boxes on the row. The test waits on the data box, then checks the package
        // box.
        GamePages.viewWith(clear.get().getWindow().getDecorView(), "全选").performClick();
        MainLooper.idleUntil(() -> ((CheckBox) list.getChildAt(0).findViewById(R.id.cb_data)).isChecked());
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.cb_package)).isChecked());
        clear.get().findViewById(R.id.tv_clear).performClick();
        // Clearing first asks for confirmation, and btn_sure on the newest dialog gives it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        MainLooper.idleUntil(() -> "清理完成".equals(Toasts.shownIn(clear.get())));
        // Both ticked parts are checked: the save file is deleted and the engine no longer has the
        // package installed.
        assertFalse(save.exists());
        assertFalse(BlackBoxCore.get().isInstalled(DRAGON, 0));
        // With nothing left to clear, the row drops out of the list.
        MainLooper.idleUntil(() -> list.getChildCount() == 0);
        assertEquals(0, list.getChildCount());
        Start.close(clear);
        Start.close(page);
        // its download is forgotten: a tap on its page downloads and installs it again
        assertEquals(0, DownloadStatusUtils.getStatus(DRAGON, 1));
        ActivityController<GameDetailActivity> again = GamePages.open(main, 108);
        GamePages.downloadButton(again).findViewById(R.id.tv_start).performClick();
        // the download and the install may take more than one round of waiting on a busy machine
        MainLooper.idleLongUntil(() -> BlackBoxCore.get().isInstalled(DRAGON, 0));
        assertTrue(BlackBoxCore.get().isInstalled(DRAGON, 0));
        Start.close(again);
        Start.close(main);
    }
}
