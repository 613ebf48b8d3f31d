package app.config;

/**
 * The app's WeChat open-platform registration, and the token JSON of the last WeChat login.
 */
public class WxAppConfig {
    public static final String appId = "YOUR_WX_APP_ID";
    public static final String appSecret = "YOUR_WX_APP_SECRET";

    /** The stored token JSON ({@link com.bean.AccessTokenJsonbean}); its refresh_token logs in again. */
    public static String tokenJson;
}
