/*
 * Submits the logged-in user's real-name authentication through the app's own request helper, as
 * the real-name page does. It then runs the main looper until the success callback has fired. The
 * test fails if that callback never arrives.
 */
package testing;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.AddictionBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;

/** The logged-in user's own real-name authentication on the stand-in, as the real-name page submits it. */
public final class RealName {

    private RealName() {
    }

    public static void authenticate(String name, String idCard) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("id_card", idCard);
        // A one-element array lets the anonymous callback set a flag that the enclosing method
        // still reads, since a captured local cannot be assigned.
        boolean[] done = new boolean[1];
        OkhttpRequestUtil.postRequest(RuntimeEnvironment.getApplication(), ServiceInterface.auth, params,
                new JsonResponseCallback<AddictionBean>(RuntimeEnvironment.getApplication(), AddictionBean.class) {
                    @Override
                    public void onSuccess(AddictionBean response, int id) {
                        done[0] = true;
                    }
                });
        // idleUntil gives up after its rounds without complaint, so the assertion below is what
        // turns a missing answer into a test failure.
        MainLooper.idleUntil(() -> done[0]);
        assertTrue(done[0]);
    }
}
