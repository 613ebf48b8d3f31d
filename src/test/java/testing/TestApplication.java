package testing;

import com.tencent.tinker.loader.app.TinkerApplication;

import io.melrevan.virtualapp.AppContext2;

/**
 * The application under test: a TinkerApplication, as the app's is, with the process-wide state
 * that the app sets when its base context is attached.
 */
public class TestApplication extends TinkerApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext2.application = this;
        AppContext2.preferences = getSharedPreferences("", MODE_MULTI_PROCESS);
    }
}
