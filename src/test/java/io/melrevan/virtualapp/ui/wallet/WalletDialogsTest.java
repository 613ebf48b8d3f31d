/*
 * Builds the wallet's two dialogs directly on a FragmentHost activity, without the rest of the
 * app. One test checks OrderFilterDialog's click callback and how it moves the selection; the
 * other checks GameCoinListDialog's window height and item count for four and five games.
 */
package io.melrevan.virtualapp.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bz.bzcloudlibrary.CloudGameSdk;
import com.calromex.yunyou.R;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import testing.FragmentHost;

@RunWith(RobolectricTestRunner.class)
public class WalletDialogsTest {

    @Before
    public void setUp() {
        // As the app's start does: the dialogs size themselves through the cloud library's screen helper.
        CloudGameSdk.init(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void theOrderFilterReportsThePickedTypeAndMovesTheSelection() {
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        List<OrderFilterItem> picked = new ArrayList<>();
        // The listener receives the clicked view, whose tag holds the OrderFilterItem; each pick
        // is collected so the test can read what was reported.
        OrderFilterDialog filter = new OrderFilterDialog(host, v -> picked.add((OrderFilterItem) v.getTag()));
        View all = filter.findViewById(R.id.tv_all);
        View charge = filter.findViewById(R.id.tv_charge);
        // tv_all is selected before any click.
        assertTrue(all.isSelected());

        charge.performClick();
        // The charge item reports type 5 with its label.
        assertEquals(5, picked.get(0).getType());
        assertEquals("充值", picked.get(0).getLabel());
        assertTrue(charge.isSelected());
        assertFalse(all.isSelected());
        // A pick also closes the dialog.
        assertFalse(filter.isShowing());
    }

    @Test
    public void theGameGridWrapsUpToOneRowAndIsCappedBeyondIt() {
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        // Gson fills in only the name; every other field keeps its default.
        HomeGameCardBean game = new Gson().fromJson("{\"name\":\"星际远航\"}", HomeGameCardBean.class);
        GameCoinListDialog oneRow = new GameCoinListDialog(host, Collections.nCopies(4, game));
        // Four games fit in one row, so the window wraps its content.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, oneRow.getWindow().getAttributes().height);
        assertEquals(4, ((RecyclerView) oneRow.findViewById(R.id.rv_list)).getAdapter().getItemCount());

        GameCoinListDialog twoRows = new GameCoinListDialog(host, Collections.nCopies(5, game));
        // Five games need a second row, so the height is capped at 334 dp, converted to pixels and
        // rounded; for example, at a density of 2.0 it is (int) 668.5 = 668.
        assertEquals((int) (334 * host.getResources().getDisplayMetrics().density + 0.5f), twoRows.getWindow().getAttributes().height);
    }
}
