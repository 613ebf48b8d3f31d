/*
 * Checks that the game-introduction top row sets its size label on every bind. A 0.00MB
 * placeholder hides the label, a real size shows it with a prefix, and a booking game shows its
 * booking count in the same view.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import io.melrevan.virtualapp.bean.GameDetailBean;
import me.drakeet.multitype.MultiTypeAdapter;
import testing.ListRows;

@RunWith(RobolectricTestRunner.class)
public class GameIntroductTopRowTest {

    private static GameDetailBean game(String json) {
        return new Gson().fromJson(json, GameDetailBean.class);
    }

    @Test
    public void theSizeHidesForAPlaceholderAndShowsAgainForTheNextGameOnTheSameRow() {
        Activity activity = ListRows.activity();
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(GameDetailBean.class, new GameIntroductTopDelegate(activity));
        // size_txt 0.00MB counts as a placeholder, so the label is expected to be hidden.
        RecyclerView list = ListRows.show(activity, adapter, Arrays.asList(game("{\"id\":1,\"size_txt\":\"0.00MB\"}")));
        TextView size = ListRows.row(list, 0).findViewById(R.id.tv_game_size);
        assertEquals(View.GONE, size.getVisibility());

        ListRows.replace(list, Arrays.asList(game("{\"id\":2,\"size_txt\":\"64.0M\"}")));
        // The same TextView instance comes back, so the row's views were reused. Showing the label
        // again must therefore come from the new bind, not from a fresh inflate.
        assertEquals(size, ListRows.row(list, 0).findViewById(R.id.tv_game_size));
        assertEquals(View.VISIBLE, size.getVisibility());
        assertEquals("大小: 64.0M", size.getText().toString());

        // A booking game shows how many booked it there instead.
        ListRows.replace(list, Arrays.asList(game("{\"id\":3,\"size_txt\":\"\",\"booking_game\":1,\"booking_num\":12}")));
        assertEquals(View.VISIBLE, size.getVisibility());
        assertEquals("12人预约", size.getText().toString());
    }
}
