package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calromex.yunyou.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;

/** Screens and dialogs the user reaches from the main screen, found the way the user sees them. */
public final class GamePages {

    private GamePages() {
    }

    /** The screen of the given type that a tap on {@code from} started. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        MainLooper.idleUntil(() -> true);
        return controller;
    }

    /** A game's page, opened from a calromex:// link, once its download button shows. */
    public static ActivityController<GameDetailActivity> open(ActivityController<MainActivity> main, int gameId) {
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("calromex://open?gameId=" + gameId)));
        ActivityController<GameDetailActivity> page = next(main.get(), GameDetailActivity.class);
        MainLooper.idleUntil(() -> downloadButton(page).getVisibility() == View.VISIBLE);
        // the page's other parts (its tags, its rank) come with their own answers
        MainLooper.idleUntilAnswered();
        return page;
    }

    public static View downloadButton(ActivityController<GameDetailActivity> page) {
        return page.get().findViewById(R.id.game_detail_download_progress);
    }

    /** A showing dialog with a text that contains the given one, or null. */
    public static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && viewWith(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** The view under {@code view} showing a text that contains the given one, or null. */
    public static TextView viewWith(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = viewWith(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
