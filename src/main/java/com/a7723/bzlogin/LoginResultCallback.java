/*
 * Contract for receiving a login result code and token JSON.
 */
package com.a7723.bzlogin;

public interface LoginResultCallback {
    void onResult(int code,String tokenJson);
}
