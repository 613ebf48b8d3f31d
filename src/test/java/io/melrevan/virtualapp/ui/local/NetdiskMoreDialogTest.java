/*
 * Drives NetdiskMoreDialog in a bare host activity and checks two things: what its click listener
 * receives, and which controls each mode shows. The listener reads an OrderFilterItem from each
 * clicked view's tag. Mode 1 closes after a click. Mode 2 relabels the start control and hides the
 * download one.
 */
package io.melrevan.virtualapp.ui.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.calromex.yunyou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.melrevan.virtualapp.ui.wallet.OrderFilterItem;
import testing.FragmentHost;

@RunWith(RobolectricTestRunner.class)
public class NetdiskMoreDialogTest {

    @Test
    public void eachActionIsReportedByItsTagAndAFailedUploadOffersRetryWithoutDownload() {
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        List<OrderFilterItem> picked = new ArrayList<>();
        // The dialog is already showing right after construction, with no show() call. The
        // listener casts each clicked view's tag to OrderFilterItem, so picked records the
        // reported types in click order.
        NetdiskMoreDialog menu = new NetdiskMoreDialog(host, 1, v -> picked.add((OrderFilterItem) v.getTag()));
        assertTrue(menu.isShowing());
        menu.findViewById(R.id.img_netdisk_app_down).performClick();
        assertEquals(1, picked.get(0).getType());
        // A click also closes the dialog, so another action needs a new instance.
        assertFalse(menu.isShowing());

        // This dialog reuses picked, so its first report lands at index 1, not 0.
        NetdiskMoreDialog retry = new NetdiskMoreDialog(host, 2, v -> picked.add((OrderFilterItem) v.getTag()));
        assertEquals("重试", ((TextView) retry.findViewById(R.id.tv_netdisk_app_start)).getText().toString());
        assertEquals(View.GONE, retry.findViewById(R.id.tv_netdisk_app_down).getVisibility());
        retry.findViewById(R.id.tv_netdisk_app_delete).performClick();
        assertEquals(2, picked.get(1).getType());
    }
}
