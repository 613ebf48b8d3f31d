/*
 * Shows dialogs on a FragmentActivity host and drives them through their views.
 * PreventAddictionDialog is checked in two forms: in the real-name form back does not dismiss it
 * and the auth button opens the given address; in the play-time form only the close button shows,
 * and closing calls the callback. ShareDialog reports the tapped target and nothing on cancel.
 * ReportCommentPopup shows either delete or report, calls the matching listener method and removes
 * itself from the screen. Every callback appends to the seen list, which the assertions compare.
 */
package io.melrevan.virtualapp.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.calromex.yunyou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogsTest {
    private FragmentActivity host;
    /**
     * JUnit creates a new instance for each test method, so every test starts with an empty list.
     */
    private final List<String> seen = new ArrayList<>();

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * A fragment dialog is created only when the fragment transaction runs on the main looper, so
     * getDialog() is null right after show(), and the helper waits for it.
     */
    private Dialog show(DialogFragment dialog) {
        dialog.show(host.getSupportFragmentManager(), "notice");
        MainLooper.idleUntil(() -> dialog.getDialog() != null);
        return dialog.getDialog();
    }

    @Test
    public void realNameNoticeStaysUntilAButtonAndItsAuthButtonOpensTheAuthPage() {
        PreventAddictionDialog notice = new PreventAddictionDialog();
        notice.setContent(PreventAddictionDialog.TYPE_REAL_NAME, "请先实名认证", "https://auth.example/real-name");
        // setCallback's second argument is true here and false in the play-time test; the close
        // icon is visible here and gone there.
        notice.setCallback(() -> seen.add("closed"), true);
        Dialog window = show(notice);
        assertEquals("请先实名认证", ((TextView) window.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, window.findViewById(R.id.iv_close).getVisibility());

        // Back is ignored: the dialog is still showing afterwards.
        window.onBackPressed();
        assertTrue(window.isShowing());
        window.findViewById(R.id.tv_auth).performClick();
        MainLooper.idleUntil(() -> !window.isShowing());

        // The auth tap starts an ACTION_VIEW activity for the address passed to setContent, and
        // the closed callback is not called on this path.
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://auth.example/real-name", page.getDataString());
        assertTrue(seen.isEmpty());
    }

    @Test
    public void playTimeNoticeOffersOnlyCloseAndTellsTheCaller() {
        PreventAddictionDialog notice = new PreventAddictionDialog();
        // The address is empty because the play-time form hides the auth button.
        notice.setContent(PreventAddictionDialog.TYPE_PLAY_TIME, "今日游戏时间已用完", "");
        notice.setCallback(() -> seen.add("closed"), false);
        Dialog window = show(notice);
        assertEquals(View.GONE, window.findViewById(R.id.tv_auth).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.iv_close).getVisibility());

        window.findViewById(R.id.tv_close).performClick();
        MainLooper.idleUntil(() -> !window.isShowing());
        assertEquals("[closed]", seen.toString());
        // Closing opens no page.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void shareSheetReportsTheChosenTargetAndCancelReportsNone() {
        ShareDialog share = new ShareDialog();
        // Each operation is recorded as text, so the final list shows exactly which callbacks ran.
        share.setCallback(operation -> seen.add(String.valueOf(operation)));
        Dialog window = show(share);
        window.findViewById(R.id.iv_wx_square).performClick();
        MainLooper.idleUntil(() -> !window.isShowing());

        ShareDialog again = new ShareDialog();
        again.setCallback(operation -> seen.add(String.valueOf(operation)));
        Dialog second = show(again);
        // Cancel dismisses the second sheet without a callback, so the list holds only the first
        // tap's value, 294.
        second.findViewById(R.id.tv_cancel).performClick();
        MainLooper.idleUntil(() -> !second.isShowing());
        assertFalse(second.isShowing());
        assertEquals("[294]", seen.toString());
    }

    @Test
    public void commentPopupShowsDeleteOrReportAndReportsTheOneTapped() {
        ReportCommentPopup.ReportActionListener listener = new ReportCommentPopup.ReportActionListener() {
            @Override
            public void onDelete() {
                seen.add("delete");
            }

            @Override
            public void onCancel() {
                seen.add("cancel");
            }

            @Override
            public void onReport() {
                seen.add("report");
            }
        };
        // The popup is a view added to the activity's content frame, not a window; an indexOfChild
        // of -1 after a tap shows it removed itself.
        ViewGroup screen = host.findViewById(android.R.id.content);
        ReportCommentPopup own = new ReportCommentPopup(host, listener);
        // With delete enabled the report entry is gone; the second popup, built without this call,
        // shows report and hides delete.
        own.setDelVisible(true);
        screen.addView(own);
        assertEquals(View.GONE, own.findViewById(R.id.tv_report).getVisibility());
        own.findViewById(R.id.tv_del).performClick();
        assertEquals(-1, screen.indexOfChild(own));

        ReportCommentPopup others = new ReportCommentPopup(host, listener);
        screen.addView(others);
        assertEquals(View.GONE, others.findViewById(R.id.tv_del).getVisibility());
        others.findViewById(R.id.tv_report).performClick();
        // onCancel is never triggered, so the list is delete and then report.
        assertEquals("[delete, report]", seen.toString());
        assertEquals(-1, screen.indexOfChild(others));
    }
}
