package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's real-name state, as the auth interface answers it: 1 not logged in, 2 logged in but
 * not yet real-name authenticated, 0 authenticated.
 */
public class AddictionBean implements Serializable {
    @SerializedName("is_auth")
    private int isAuth;

    public int getIsAuth() {
        return isAuth;
    }
}
