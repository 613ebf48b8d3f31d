package com.bean;

/**
 * WeChat's token reply (/sns/oauth2/access_token and /sns/oauth2/refresh_token), with the
 * expiry time (ms) the app adds to it.
 */
public class AccessTokenJsonbean {
    private String access_token;
    private int expires_in;
    private String refresh_token;
    private String openid;
    private long expires_time;

    public String getAccess_token() {
        return access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setExpires_time(long expires_time) {
        this.expires_time = expires_time;
    }
}
