/*
 * Drives QqGameQuitDialog against a test backend that is started and stopped around each test.
 * setUp shows the dialog on a plain Activity and records every result code it reports. The first
 * test waits for four game slots to load, checks they show distinct expected names, taps one, and
 * checks four results: the game's details are stored as JSON in MultiProcessSp, a start-record
 * broadcast goes out, the dialog closes and 199 is reported. The second test checks that sure
 * closes without a code and cancel reports 200.
 */
package io.melrevan.virtualapp.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calromex.yunyou.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.StandInServer;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import testing.Backend;
import testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class QqGameQuitDialogTest {
    /**
     * The names that every shown slot must come from.
     */
    private static final Set<String> SEEDED = new HashSet<>(List.of("消消乐", "跳一跳", "斗地主", "贪吃蛇", "五子棋"));
    private StandInServer server;
    private QqGameQuitDialog dialog;
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new QqGameQuitDialog(host);
        // Only the code is kept, so the assertions compare the codes in the order they were
        // reported.
        dialog.setResultCallback((result, code) -> codes.add(code));
        dialog.show();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String name(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void fourRecommendedGamesShowAndAPickIsStoredAndStartedThenReported199() {
        // The slots fill after the backend answers, and a non-empty fourth label marks the load as
        // done.
        MainLooper.idleUntil(() -> !name(R.id.tv_four).isEmpty());
        Set<String> shown = new HashSet<>(List.of(name(R.id.tv_one), name(R.id.tv_two), name(R.id.tv_three), name(R.id.tv_four)));
        // A set of size 4 shows that no game appears twice.
        assertEquals(4, shown.size());
        assertTrue(SEEDED.containsAll(shown));

        String picked = name(R.id.tv_two);
        dialog.findViewById(R.id.iv_two).performClick();

        // The picked game is read back from this key, and its name must match the label of the
        // tapped slot.
        GameDetailBean stored = new Gson().fromJson(MultiProcessSp.getInstance().getString("qq_game_detail_json_bean", ""), GameDetailBean.class);
        assertEquals(picked, stored.getName());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast sent is checked.
        assertEquals("action_qq_game_start_record", sent.get(sent.size() - 1).getAction());
        assertFalse(dialog.isShowing());
        assertEquals("[199]", codes.toString());
    }

    @Test
    public void cancelReports200AndSureOnlyCloses() {
        dialog.findViewById(R.id.btn_sure).performClick();
        assertFalse(dialog.isShowing());
        // The dialog is shown again after sure closed it, so cancel acts on a visible dialog; the
        // single 200 shows that sure reported nothing.
        dialog.show();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[200]", codes.toString());
    }
}
