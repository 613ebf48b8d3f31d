package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bz.devieceinfomod.http.ApiConfig;
import com.calromex.yunyou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;
import io.melrevan.virtualapp.tinker.VApp;
import io.melrevan.virtualapp.ui.splash.SplashActivity;
import io.melrevan.virtualapp.utils.PreferenceHelper;

/**
 * Starts the app as its users do, under Robolectric, its host, and shows what each screen shows:
 * the launcher starts the splash, the user agrees to the terms and allows the permission note, and
 * the main screen opens. For each screen it prints the texts shown and writes a PNG under
 * target/start/. It is an example, not a test: it asserts nothing.
 * <pre>mvn -B test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false</pre>
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartProgram.Host.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    /**
     * The path is relative to the process's working directory, and start creates the folder before
     * any PNG is written.
     */
    private static final File OUT = new File("target/start");

    /** The host's part only: the backend stand-in runs, and the app's settings point at it. */
    public static class Host extends VApp {
        @Override
        public void onCreate() {
            try {
                StandInServer server = StandInServer.begin();
                PreferenceHelper.getInstance().putString("Base_Url", server.baseUrl());
                ApiConfig.releaseBaseUrl = server.baseUrl();
            } catch (IOException e) {
                // onCreate cannot declare IOException, so a server that fails to start is rethrown
                // unchecked and the application does not come up.
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @Test
    public void start() throws IOException {
        // mkdirs' result is ignored, so a folder left by an earlier run is fine.
        OUT.mkdirs();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.calromex.yunyou", SplashActivity.class.getName());
        // setup() drives the splash through create, start and resume, so its first dialog is
        // already requested before settle runs.
        FragmentActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        settle();
        // The consent dialog belongs to a DialogFragment, so it is found through the fragment
        // manager; the permission note below is a plain Dialog, found through ShadowDialog.
        View consent = dialogFragmentView(splash);
        show("1-consent", consent);
        consent.findViewById(R.id.btn_agree).performClick();
        settle();
        Dialog note = ShadowDialog.getLatestDialog();
        show("2-permission-note", note.getWindow().getDecorView());
        note.findViewById(R.id.tv_allow).performClick();
        // This waits up to 300 settles for the splash to start another activity, which is 300 s of
        // looper time and at least 60 s of real sleep. peek leaves the intent queued so the next
        // line can read it.
        for (int i = 0; i < 300 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            settle();
        }
        Intent main = shadowOf(splash).peekNextStartedActivity();
        // If no screen was started, the run prints a marker and ends without failing.
        if (main == null) {
            System.out.println("[the splash opened no screen]");
            return;
        }
        // Robolectric only records a started intent, so the main screen is built here from the
        // intent's component class.
        Activity mainActivity = Robolectric.buildActivity(mainClass(main), main).setup().get();
        settle();
        show("3-main", mainActivity.getWindow().getDecorView());
    }

    /**
     * Resolves the intent's explicit component class by name; the cast is unchecked because
     * forName returns Class<?>.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> mainClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the decor view of the first DialogFragment whose dialog already exists; fragments
     * that have no dialog yet are passed over.
     */
    private static View dialogFragmentView(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                return ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
            }
        }
        throw new IllegalStateException("no dialog shown");
    }

    /** Lets the app's work on the main thread and on other threads (the stand-in's answers) run. */
    private static void settle() {
        // Each round advances the main looper's clock by 50 ms, running the tasks that are due,
        // then sleeps 10 ms so other threads can post back. One settle is 1 s of looper time and
        // at least 200 ms of real time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void show(String name, View root) throws IOException {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("[" + name + "] " + String.join(" | ", texts));
        // A view that has not been laid out reports width 0, so it is drawn on a 1080×1920 canvas
        // instead, giving a 1080×1920 PNG.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The name becomes the file name, so a later run overwrites the earlier one's PNG; for PNG
        // the quality value 100 is ignored.
        try (FileOutputStream out = new FileOutputStream(new File(OUT, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth-first in display order. A view that is INVISIBLE or GONE hides its
     * whole subtree, empty TextViews are skipped, and newlines become spaces so each text stays on
     * one printed line.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
