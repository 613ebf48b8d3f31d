/*
 * A bare AppCompat screen that only hosts one fragment: show builds a set-up instance, adds the
 * fragment to its content view at once, and returns the same fragment.
 */
package testing;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.calromex.yunyou.R;

import org.robolectric.Robolectric;

/** A plain screen that shows one page, as the app's screens hold theirs. */
public class FragmentHost extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate because AppCompat requires an AppCompat theme
        // when the screen is created.
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
    }

    public static <F extends Fragment> F show(F fragment) {
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        // commitNow runs the transaction immediately, so the fragment's view exists when show
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }
}
