/*
 * Runs LoginResigterActivity against a StandInServer, whose base URL goes into AppConstants before
 * each test so that requests from the screen and from UserManager reach it. Each test starts
 * logged out. One ordered list records both UserManager observer calls and EventBus login and
 * register events, so assertions can check the order in which listeners hear of a change. submit
 * builds a fresh screen for every attempt and waits until it either finishes or shows a toast.
 * tearDown unregisters both listeners and stops the server, because the manager singleton and the
 * default bus outlive the test instance.
 */
package io.melrevan.virtualapp.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.calromex.yunyou.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;
import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.bean.UserObserver;
import io.melrevan.virtualapp.bean.event.UserLoginSuccessEvent;
import io.melrevan.virtualapp.bean.event.UserRegisterSuccessEvent;
import io.melrevan.virtualapp.manager.UserManager;
import testing.MainLooper;
import testing.Toasts;
import toast.window.ToastUtil;

@RunWith(RobolectricTestRunner.class)
public class LoginResigterActivityTest {
    private StandInServer server;
    private final List<String> seen = new ArrayList<>();
    /**
     * A null user means a logout. Observer strings and event markers share seen, so its order
     * shows who was told first.
     */
    private final UserObserver observer = user -> seen.add(user == null ? "logged out" : user.getUsername());

    @Subscribe
    public void onLogin(UserLoginSuccessEvent event) {
        seen.add("login event");
    }

    @Subscribe
    public void onRegister(UserRegisterSuccessEvent event) {
        seen.add("register event");
    }

    @Before
    public void setUp() throws Exception {
        ToastUtil.init(RuntimeEnvironment.getApplication());
        server = StandInServer.begin();
        AppConstants.currentBaseUrl = server.baseUrl();
        // The singleton keeps its session across tests, so it is cleared here before the observer
        // is added.
        UserManager.getInstance().logout();
        UserManager.getInstance().addObserver(observer);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Without this, the default bus and the manager would keep old test instances and feed
        // later events into stale lists.
        EventBus.getDefault().unregister(this);
        UserManager.getInstance().removeObserver(observer);
        server.stop();
    }

    private Activity submit(int button, String username, String password) {
        Activity activity = Robolectric.buildActivity(LoginResigterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(username);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(button).performClick();
        // Finishing means the attempt was accepted and a toast means it was refused, so the wait
        // stops on either outcome.
        MainLooper.idleUntil(() -> activity.isFinishing() || Toasts.shownIn(activity) != null);
        return activity;
    }

    @Test
    public void registerThenLogOutThenLogInKeepsTheUserAndTellsEveryone() {
        Activity registered = submit(R.id.btn_register, "dave", "pw1");
        assertTrue(registered.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(registered).getResultCode());
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("dave", UserManager.getInstance().getUser().getUsername());

        UserManager.getInstance().logout();
        assertFalse(UserManager.getInstance().isLogin());
        assertNull(UserManager.getInstance().getUser());

        Activity loggedIn = submit(R.id.btn_login, "dave", "pw1");
        assertTrue(loggedIn.isFinishing());
        // Trace: registration gives the username, then the register event. The logout gives the
        // logged-out entry. The login gives the username again, then the login event. In both
        // flows observers hear before the bus does.
        assertEquals("[dave, register event, logged out, dave, login event]", seen.toString());
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldKeepsTheScreenOpenAndTheUserOut() {
        submit(R.id.btn_register, "erin", "pw1");
        UserManager.getInstance().logout();

        Activity wrongPassword = submit(R.id.btn_login, "erin", "other");
        assertFalse(wrongPassword.isFinishing());
        assertEquals("wrong username or password", Toasts.shownIn(wrongPassword));
        Activity noPassword = submit(R.id.btn_login, "erin", "");
        assertFalse(noPassword.isFinishing());
        // An empty password is refused with the app's login_input_required string rather than a
        // server message. After both attempts the user is still logged out.
        assertEquals(noPassword.getString(R.string.login_input_required), Toasts.shownIn(noPassword));
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void laterRequestsCarryTheTokenSoTheServerKnowsTheUser() {
        submit(R.id.btn_register, "fay", "pw1");
        UserBean before = UserManager.getInstance().getUser();
        seen.clear();

        // seen is cleared first, so the single entry afterwards can only come from this sync. The
        // matching uid shows that the server recognised the same user.
        UserManager.getInstance().syncUserInfo();
        MainLooper.idleUntil(() -> !seen.isEmpty());

        assertEquals("[fay]", seen.toString());
        assertEquals(before.getCalromexUid(), UserManager.getInstance().getUser().getCalromexUid());
    }

    @Test
    public void aLogoutWhileTheUsersDetailsAreFetchedIsKept() {
        submit(R.id.btn_register, "hal", "pw1");

        UserManager.getInstance().syncUserInfo();
        UserManager.getInstance().logout();
        // The sync's answer is handled after the logout. The user must stay null, so a late answer
        // does not bring the session back.
        MainLooper.idleUntilAnswered();

        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void startLoginOpensTheLoginScreenForTheCallersResult() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        // Any request code works here; the test checks that it reaches the started intent
        // unchanged.
        UserManager.getInstance().startLogin(caller, 273);

        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(273, started.requestCode);
        assertEquals(LoginResigterActivity.class.getName(), started.intent.getComponent().getClassName());
    }

    @Test
    public void aLoginAskedForAndLeftIsNotAnsweredByALaterLogin() {
        submit(R.id.btn_register, "gus", "pw1");
        UserManager.getInstance().logout();
        List<String> heard = new ArrayList<>();
        // The callback is registered while logged out. It should be dropped if the screen it waits
        // on is left.
        UserManager.getInstance().requestLogin(RuntimeEnvironment.getApplication(), (code, user) -> heard.add(user.getUsername()));

        // the login screen it opened is left with Back
        ActivityController<LoginResigterActivity> left = Robolectric.buildActivity(LoginResigterActivity.class).setup();
        // A screen built directly takes the place of the one requestLogin opened. It is left with
        // Back and then fully destroyed.
        left.get().onBackPressed();
        left.pause().stop().destroy();

        assertTrue(submit(R.id.btn_login, "gus", "pw1").isFinishing());
        // The later successful login must not reach the abandoned request's callback, so heard
        // stays empty.
        assertEquals("[]", heard.toString());
    }
}
