/*
 * Robolectric tests drive two comment-screen adapters through real views and record every callback
 * as a string in one shared list. Each test ends by comparing that list with the exact calls it
 * expects, in order. The face pager is checked through the page it builds, and the picture adapter
 * row by row through its close and picture views.
 */
package io.melrevan.virtualapp.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.melrevan.virtualapp.listener.OnFaceClickListener;
import testing.ListRows;

@RunWith(RobolectricTestRunner.class)
public class CommentAdaptersTest {
    /**
     * The listener lambdas fill this list; JUnit creates a new test object per test method, so no
     * test sees another's clicks.
     */
    private final List<String> clicks = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = ListRows.activity();
    }

    @Test
    public void theFacePanelFillsItsPageWithBlanksAndEndsItWithDelete() {
        CommentFacePagerAdapter pager = new CommentFacePagerAdapter(activity, new OnFaceClickListener() {
            @Override
            public void onFaceClick(String face, int resId) {
                // The resource id is written as the word smile only for the expected drawable, so
                // the assertion can match plain text without knowing numeric ids.
                clicks.add(face + (resId == R.drawable.face_smile ? " smile" : " " + resId));
            }

            @Override
            public void onDeleteClick() {
                clicks.add("delete");
            }
        });
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // instantiateItem builds the page and adds it to the container; the layout pass must run
        // after it, or findViewHolderForAdapterPosition finds no holders.
        RecyclerView page = (RecyclerView) pager.instantiateItem(container, 0);
        ListRows.layout(container);

        assertEquals(1, pager.getCount());
        // The single page holds 21 cells. The test taps position 0, a middle cell and position 20,
        // and expects only the first and last to report.
        assertEquals(21, page.getAdapter().getItemCount());
        page.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Position 10 is expected to be a blank filler, so this tap must add nothing to the list.
        page.findViewHolderForAdapterPosition(10).itemView.performClick();
        page.findViewHolderForAdapterPosition(20).itemView.performClick();
        // Three taps give two records because the blank cell stays silent.
        assertEquals(Arrays.asList("[smile] smile", "delete"), clicks);
    }

    @Test
    public void aCommentsPicturesReportAddDeleteAndOpenApart() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The listener gets the item string and a code. The expected list below shows -2 for the
        // add tile, -1 for the close icon and 0 for opening a picture.
        list.setAdapter(new CommentPicsAdapter(activity, Arrays.asList("p.png", "add"), (item, code) -> clicks.add(item + ":" + code)));
        activity.setContentView(list);
        ListRows.layout(list);

        // The add tile hides its close icon, so only real pictures offer deletion.
        assertEquals(android.view.View.GONE, ListRows.row(list, 1).findViewById(R.id.iv_close).getVisibility());
        ListRows.row(list, 1).findViewById(R.id.iv_pic).performClick();
        ListRows.row(list, 0).findViewById(R.id.iv_close).performClick();
        ListRows.row(list, 0).findViewById(R.id.iv_pic).performClick();
        assertEquals(Arrays.asList("add:-2", "p.png:-1", "p.png:0"), clicks);
    }
}
