package testing;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/** Shows items in a list of a live activity, laid out, so that their rows can be read and tapped. */
public final class ListRows {

    private ListRows() {
    }

    public static Activity activity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        return activity;
    }

    public static RecyclerView show(Activity activity, MultiTypeAdapter adapter, List<?> items) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter.setItems(items);
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);
        return list;
    }

    /** Puts other items in the list: rows of the same kind are bound again on the views they had. */
    public static void replace(RecyclerView list, List<?> items) {
        ((MultiTypeAdapter) list.getAdapter()).setItems(items);
        list.getAdapter().notifyDataSetChanged();
        layout(list);
    }

    public static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }
}
