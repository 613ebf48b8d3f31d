package testing;

import android.view.View;

import com.calromex.yunyou.R;

import org.robolectric.android.controller.ActivityController;

import io.melrevan.virtualapp.ui.detail.GameDetailActivity;

/** Taps on what the user sees: the clickable view that holds a text, and the detail page's tabs. */
public final class Taps {

    private Taps() {
    }

    /** Lays the screen out, then taps the nearest clickable view around the text. */
    public static void tap(View root, String text) {
        ListRows.layout(root);
        View view = GamePages.viewWith(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        MainLooper.idleUntil(() -> true);
    }

    /** Selects one of the detail page's tabs by its title. */
    public static void tab(ActivityController<GameDetailActivity> page, String title) {
        tap(page.get().findViewById(R.id.indicator), title);
    }
}
