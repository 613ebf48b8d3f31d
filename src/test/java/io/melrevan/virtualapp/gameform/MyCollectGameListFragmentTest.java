/*
 * Tests the collected-games page on its own in a host, against a server started for each test:
 * listed with earlier picks marked, empty, and with a login the server rejects. collect() also
 * sets up collected games for GameFormJobTest before its screens open.
 */
package io.melrevan.virtualapp.gameform;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.StandInServer;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.UserManager;
import testing.Backend;
import testing.FragmentHost;
import testing.ListRows;
import testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class MyCollectGameListFragmentTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Each test starts its own server and logs in, as collect() and the page both need a
        // login.
        server = Backend.start();
        Backend.logIn("collector");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Posts addCollect for the game under the current login and waits on the main looper until the
     * success callback runs.
     */
    static void collect(int gameId) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        // A one-element array so the callback can mark the answer.
        boolean[] done = new boolean[1];
        OkhttpRequestUtil.postRequest(RuntimeEnvironment.getApplication(), ServiceInterface.addCollect, params,
                new JsonResponseCallback<String>(RuntimeEnvironment.getApplication(), String.class) {
                    @Override
                    public void onSuccess(String response, int id) {
                        done[0] = true;
                    }
                });
        MainLooper.idleUntil(() -> done[0]);
    }

    @Test
    public void theCollectedGamesAreListedWithTheChosenOnesMarkedAndATapChangesTheChoice() {
        collect(101);
        collect(102);
        // A bean holding only id 101 is passed as already chosen, and the loaded 101 shows as
        // added, so a chosen game is marked by id and not by object.
        HomeGameBean chosen = new Gson().fromJson("{\"id\":101}", HomeGameBean.class);
        List<HomeGameBean> picked = new ArrayList<>();
        MyCollectGameListFragment page = FragmentHost.show(MyCollectGameListFragment.newInstance(
                Collections.singletonList(chosen), (game, position) -> picked.add(game)));
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        MainLooper.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        ListRows.layout(list);

        // Newest collected first: 102, then the chosen 101.
        TextView add102 = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_add);
        TextView add101 = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_add);
        assertEquals(page.getString(R.string.game_add), add102.getText().toString());
        assertEquals(page.getString(R.string.game_added), add101.getText().toString());

        add102.performClick();
        assertEquals(1, picked.size());
        assertEquals(102, picked.get(0).getId());
        // The tapped game is handed over with add status 1.
        assertEquals(1, picked.get(0).getAddStatus());
    }

    @Test
    public void withNothingCollectedTheListSaysItIsEmpty() {
        // With no chosen games and no listener the page still loads and shows its empty message.
        MyCollectGameListFragment page = FragmentHost.show(MyCollectGameListFragment.newInstance(null, null));
        // The loading view's second child holds the status message.
        TextView message = (TextView) ((ViewGroup) page.getView().findViewById(R.id.defaultLoading_view)).getChildAt(1);
        MainLooper.idleUntil(() -> message.getText().length() > 0);
        assertEquals(page.getString(R.string.loading_empty), message.getText().toString());
    }

    @Test
    public void aLoginTheServerNoLongerKnowsShowsTheErrorInsteadOfLoadingOn() {
        UserBean stale = UserManager.getInstance().getUser();
        // The saved token is replaced, so the server no longer knows the login.
        stale.setToken("ended-elsewhere");
        UserManager.getInstance().setUserInfo(stale);
        MyCollectGameListFragment page = FragmentHost.show(MyCollectGameListFragment.newInstance(null, null));
        TextView message = (TextView) ((ViewGroup) page.getView().findViewById(R.id.defaultLoading_view)).getChildAt(1);
        // Waits for the server's answer, after which the page shows the error text rather than
        // staying on loading.
        MainLooper.idleUntilAnswered();
        assertEquals(page.getString(R.string.loading_error), message.getText().toString());
    }
}
