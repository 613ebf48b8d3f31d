/*
 * Receives a login's status codes and messages, and the WeChat user info.
 */
package com.a7723.bzlogin;

import com.bean.WxUserInfoJsonbean;

public interface LoginListener {
    void onStatus(int code, String msg);

    void onUserInfo(WxUserInfoJsonbean userInfo);
}
