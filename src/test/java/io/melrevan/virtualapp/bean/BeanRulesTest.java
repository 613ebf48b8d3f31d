/*
 * Checks two rules kept by beans. Setting a user's membership time writes a boolean flag into the
 * preferences file opened in multi-process mode. A game detail parsed by Gson counts as a cloud
 * game only when its cloud configuration has a non-empty game key and it is not marked for
 * booking.
 */
package io.melrevan.virtualapp.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeanRulesTest {

    @Test
    public void settingTheMembershipTellsTheGameProcessesTheVipLevel() {
        // The flag is read from the same preferences name and mode that the game processes use,
        // and MODE_MULTI_PROCESS is deprecated, hence the suppression.
        @SuppressWarnings("deprecation")
        SharedPreferences shared = RuntimeEnvironment.getApplication()
                .getSharedPreferences("multi_process_sp", Context.MODE_MULTI_PROCESS);
        UserBean user = new UserBean();

        user.setTime("1");
        // A time of "1" sets the flag and "0" clears it; reading with a default of true proves the
        // stored value is false, not missing.
        assertTrue(shared.getBoolean("u_level", false));
        user.setTime("0");
        assertFalse(shared.getBoolean("u_level", true));
    }

    @Test
    public void aGameIsCloudOnlyWithAGameKeyAndNotWhileBookable() {
        Gson gson = new Gson();

        // Cases traced: key k1 gives true, an empty key gives false, no configuration at all gives
        // false, and key k1 with booking_game 1 gives false.
        assertTrue(gson.fromJson("{\"cloud_game_conf\":{\"game_key\":\"k1\"}}", GameDetailBean.class).isCloudGame());
        assertFalse(gson.fromJson("{\"cloud_game_conf\":{\"game_key\":\"\"}}", GameDetailBean.class).isCloudGame());
        assertFalse(gson.fromJson("{}", GameDetailBean.class).isCloudGame());
        assertFalse(gson.fromJson("{\"cloud_game_conf\":{\"game_key\":\"k1\"},\"booking_game\":1}", GameDetailBean.class).isCloudGame());
    }
}
