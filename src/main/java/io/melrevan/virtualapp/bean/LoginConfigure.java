package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * The login screen's configuration: onelogin 1 offers one-key login (by the phone number).
 */
public class LoginConfigure implements Serializable {
    public int onelogin;
}
