/*
 * Shows the rebate-detail and protocol fragments on their own through FragmentHost, with a backend
 * started before each test and stopped after it. A rebate detail is fetched by game id and rebate
 * id: a matching pair fills five text fields, and a rebate under another game leaves the empty
 * message in the loading view. A blank rebate id finishes the host activity at once. The protocol
 * fragment shows the text it was given with its loading view hidden.
 */
package io.melrevan.virtualapp.ui.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.calromex.yunyou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StandInServer;
import testing.Backend;
import testing.FragmentHost;
import testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class GameDetailPagesTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Casts the found view to TextView, so an id naming another kind of view throws
     * ClassCastException.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void aRebateShowsItsDetailsAndAnUnknownOneShowsEmpty() {
        View page = FragmentHost.show(GameDetailRebateDetailFragment.newInstance("101", "701")).getView();
        View loading = page.findViewById(R.id.loadingView);
        // The loading view hides once the detail has arrived, so the fields are read only after
        // that.
        MainLooper.idleUntil(() -> loading.getVisibility() == View.GONE);
        assertEquals("首充返利", text(page, R.id.tv_title));
        assertEquals("最低充值金额: 30", text(page, R.id.tv_lowest_money));
        assertEquals("发放方式: 游戏内邮件发放", text(page, R.id.tv_way));
        assertEquals("发放时间: 次日自动发放", text(page, R.id.tv_time));
        assertEquals("特殊说明: 每个角色限领一次", text(page, R.id.tv_des));

        // Rebate 701 belongs to game 101, not 102: the backend refuses and the page shows empty.
        View other = FragmentHost.show(GameDetailRebateDetailFragment.newInstance("102", "701")).getView();
        // The message is the loading view's second child. The test waits for it to have any text,
        // then compares it with the loading_empty string.
        TextView message = (TextView) ((android.view.ViewGroup) other.findViewById(R.id.loadingView)).getChildAt(1);
        MainLooper.idleUntil(() -> message.getText().length() > 0);
        assertEquals(other.getContext().getString(R.string.loading_empty), message.getText().toString());
    }

    @Test
    public void withoutARebateIdTheScreenClosesAndNothingIsAsked() {
        // The rebate id is an empty string, and the activity is already finishing once the
        // fragment is shown.
        GameDetailRebateDetailFragment page = FragmentHost.show(GameDetailRebateDetailFragment.newInstance("101", ""));
        assertTrue(page.requireActivity().isFinishing());
    }

    @Test
    public void theProtocolPageShowsItsText() {
        View page = FragmentHost.show(GameDetailProtocolFragment.newInstance("用户协议正文")).getView();
        assertEquals("用户协议正文", text(page, R.id.textview));
        // The text comes from the argument, so no loading view is left showing.
        assertEquals(View.GONE, page.findViewById(R.id.defaultLoading_view).getVisibility());
    }
}
