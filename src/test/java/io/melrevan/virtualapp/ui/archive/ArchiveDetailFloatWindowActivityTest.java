package io.melrevan.virtualapp.ui.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calromex.yunyou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;
import floatwindow.ipc.aidl.callback.IFloatWindowOperationCallback;
import io.melrevan.virtualapp.dialog.GameArchiveUploadInfoDialog;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import testing.Backend;
import testing.GamePages;
import testing.MainLooper;
import testing.Start;
import testing.Toasts;
import top.niunaijun.blackbox.BEnvironment;

/**
 * The archive panel as the in-game plugin opens it over a running game: an intent with the
 * "floatWindowBundle" (the game, the screen's orientation and the binder the panel reports the
 * user's choices to). Its upload dialog saves the game's progress as a named archive.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchiveDetailFloatWindowActivityTest {
    private StandInServer server;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * JUnit builds a new test instance for each test method, so reports starts empty in each test
     * and the list comparisons count only that test's calls.
     */
    private final List<Integer> reports = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Start.backend();
        screens.add(Start.toMainScreen());
    }

    @After
    public void tearDown() {
        // Screens are closed in the order they were added, main screen first, and the backend
        // stops only after all of them.
        for (ActivityController<?> screen : screens) {
            Start.close(screen);
        }
        server.stop();
    }

    private ActivityController<ArchiveDetailFloatWindowActivity> panel(String gameId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLandScreen", false);
        bundle.putString("game_id", gameId);
        // The stub is a local binder object. The assertions compare the order in which the panel
        // called onOperation.
        bundle.putBinder("callback", new IFloatWindowOperationCallback.Stub() {
            @Override
            public void onOperation(Bundle report) {
                reports.add(report.getInt("type"));
            }
        });
        // An explicit class name, so the intent needs no resolution, and the bundle is the only
        // extra the panel gets.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), ArchiveDetailFloatWindowActivity.class.getName())
                .putExtra("floatWindowBundle", bundle);
        ActivityController<ArchiveDetailFloatWindowActivity> panel = Robolectric.buildActivity(ArchiveDetailFloatWindowActivity.class, intent).setup();
        screens.add(panel);
        // Lets queued main-thread work run after setup, before the caller looks at the panel.
        MainLooper.idleUntil(() -> false);
        return panel;
    }

    private static View root(ActivityController<ArchiveDetailFloatWindowActivity> panel) {
        return panel.get().getWindow().getDecorView();
    }

    private static Dialog uploadDialog(ActivityController<ArchiveDetailFloatWindowActivity> panel) {
        panel.get().findViewById(R.id.tv_upload_game_archive).performClick();
        MainLooper.idleUntil(() -> false);
        // Searches only each top-level fragment's child manager for the tag, the dialog class's
        // simple name, and returns the first match. If no tab holds the dialog, the test fails
        // with an AssertionError.
        for (Fragment tab : panel.get().getSupportFragmentManager().getFragments()) {
            Fragment dialog = tab.getChildFragmentManager().findFragmentByTag(GameArchiveUploadInfoDialog.class.getSimpleName());
            if (dialog != null) {
                // The DialogFragment's own Dialog, so the test can click its views and check
                // isShowing.
                return ((GameArchiveUploadInfoDialog) dialog).getDialog();
            }
        }
        throw new AssertionError("no upload dialog");
    }

    @Test
    public void theGamesPanelUploadsItsProgressUnderANameAndShowsItPublic() throws Exception {
        // The remainder of nanoTime by 100000 gives the user name a numeric suffix of at most five
        // digits that varies between runs.
        Backend.logIn("player" + System.nanoTime() % 100000);
        // the game has saved its progress in the engine
        File data = BEnvironment.getDataDir("com.example.starvoyage", 0);
        data.mkdirs();
        Files.write(new File(data, "save.dat").toPath(), "level 7".getBytes(StandardCharsets.UTF_8));

        ActivityController<ArchiveDetailFloatWindowActivity> panel = panel("101");
        // Waits until the panel has hidden its loading view, and only then reads the game's name.
        MainLooper.idleUntil(() -> panel.get().findViewById(R.id.loading_view).getVisibility() == View.GONE);
        assertEquals("星际远航", ((TextView) panel.get().findViewById(R.id.tv_name)).getText().toString());

        // An empty name is refused in the dialog, and nothing goes up.
        Dialog upload = uploadDialog(panel);
        // With the name field empty, the upload button shows a toast and leaves the dialog open.
        upload.findViewById(R.id.tv_upload).performClick();
        assertEquals("请输入存档名称", Toasts.shownIn(panel.get()));
        assertTrue(upload.isShowing());

        ((EditText) upload.findViewById(R.id.et_archive_name)).setText("第七关的存档");
        // Checking the public box shows a second dialog carrying the review note before anything
        // is uploaded.
        upload.findViewById(R.id.ckb_public).performClick();
        MainLooper.idleUntil(() -> GamePages.dialogWith("审核") != null);
        assertNotNull("the review note of a public archive", GamePages.dialogWith("审核"));
        upload.findViewById(R.id.tv_upload).performClick();
        MainLooper.idleUntil(() -> "存档上传成功".equals(Toasts.shownIn(panel.get())));
        assertEquals("存档上传成功", Toasts.shownIn(panel.get()));

        // The panel loads again: the archive is among the user's and the public ones.
        MainLooper.idleUntil(() -> GamePages.viewWith(root(panel), "第七关的存档") != null);
        assertNotNull(GamePages.viewWith(root(panel), "第七关的存档"));
        GamePages.viewWith(panel.get().findViewById(R.id.indicator), "已公开").performClick();
        MainLooper.idleUntil(() -> false);
        ArchivePublicFloatWindowFragment shown = null;
        // Keeps the last top-level fragment of the public type. If none exists, shown stays null
        // and the assertion below throws.
        for (Fragment fragment : panel.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ArchivePublicFloatWindowFragment) {
                shown = (ArchivePublicFloatWindowFragment) fragment;
            }
        }
        assertNotNull(GamePages.viewWith(shown.getView(), "第七关的存档"));
    }

    @Test
    public void thePanelAsksForALoginAndReportsTheUsersChoiceToTheGame() {
        // Without a login the panel opens the login screen first.
        ActivityController<ArchiveDetailFloatWindowActivity> first = panel("101");
        // The first panel opens without a logged-in user and starts the login screen.
        Intent login = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(LoginResigterActivity.class.getName(), login.getComponent().getClassName());

        Backend.logIn("player" + System.nanoTime() % 100000);
        ActivityController<ArchiveDetailFloatWindowActivity> panel = panel("101");
        panel.get().findViewById(R.id.rbTool).performClick();
        // rbTool reports type 2 and finishes the panel. The close button then adds 4, so reports
        // is [2, 4].
        assertEquals(List.of(2), reports);
        assertTrue(panel.get().isFinishing());

        // The close button tells the game to quit.
        ActivityController<ArchiveDetailFloatWindowActivity> again = panel("101");
        again.get().findViewById(R.id.close_btn).performClick();
        assertEquals(List.of(2, 4), reports);
        assertTrue(again.get().isFinishing());

        // Without the game's id the panel closes at once.
        ActivityController<ArchiveDetailFloatWindowActivity> noGame = panel("");
        // An empty game id finishes the panel and starts nothing, not even the login screen,
        // though a user is logged in by now.
        assertTrue(noGame.get().isFinishing());
        assertNull(shadowOf(noGame.get()).getNextStartedActivity());
    }
}
