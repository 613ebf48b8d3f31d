/*
 * Holds values shared across the app: gateway and API base addresses, gateway host lists, string
 * keys for stored settings and passed extras, page addresses, request codes, and a few mutable
 * static fields that keep session-wide state such as the current base and gateway addresses and
 * cached login fields. Three file paths are built from the application's files directory while the
 * class initializes, so the Tinker application instance has to be available before any member of
 * this class is first touched. Most members are plain constants; the non-final statics are read
 * and written from elsewhere, with no locking here.
 */
package io.melrevan.virtualapp;

import com.calromex.virtual.VirtualBuildConfig;
import com.tencent.tinker.loader.app.TinkerApplication;

import java.io.File;

// 常量
public class AppConstants {
    /**
     * Has no initializer, so it is null until some other code assigns it; KEY_BASE_URL below is
     * the name it is stored under.
     */
    public static String currentBaseUrl;

    public static final String KEY_BASE_URL = "Base_Url";

    /**
     * Also starts null; nothing in this class assigns it.
     */
    public static String currentGatewayUrl;

    /**
     * Every GATEWAY_* and SO_GATEWAY_* address ends in a "/v3/" segment, so a relative path can be
     * appended without adding a slash.
     */
    public static final String GATEWAY_URL = "http://gateway.vendor.example/v3/";

    public static final String GATEWAY_DEV_URL = "http://gateway-dev-proxy.vendor.example/v3/";

    public static final String GATEWAY_READY_URL = "http://gateway-staging.vendor.example/v3/";

    public static final String SO_GATEWAY_URL = "http://search-gateway.vendor.example/v3/";

    public static final String SO_GATEWAY_DEV_URL = "http://search-gateway-dev.vendor.example/v3/";

    /**
     * 网关开发地址
     */
    public static String[] DEV_GATEWAY_HOSTS = new String[]{
            "gateway-dev.vendor.example/",
            "gateway-dev-mirror.vendor.example/"
    };

    /**
     * 网关正式地址
     */
    public static String[] GATEWAY_HOSTS = new String[]{
            "gateway.vendor.example/",
            "gateway-alt.vendor.example/",
            "gateway-mirror.vendor.example/"
    };

    /**
     * Evaluated once during class initialization, for example as <filesDir>/dmlw;
     * START_WAIT_AD_FLAG at the end of the class is derived from this path, so it depends on the
     * same application instance.
     */
    public static final String MODULE_DIR_PATH = TinkerApplication.getInstance().getFilesDir() + File.separator + "dmlw";

    /**
     * Present while the logged-in user is a member (member status 1): a member is not shown the
     * splash again when coming back from the background. A file, so that every process sees it.
     */
    public static final String USER_FLAG_FILE = TinkerApplication.getInstance().getFilesDir() + File.separator + "sw_user_flag";

    /**
     * 加密后的字符
     */
    public static final String ENCODED_KEY = "ODd3f397dysteSsuKngrfn3vyy8t";
    public static final String ENCODED_FIRST_VALUE = "KSwtfXktLnd4eS58dykueHopKnp9Knssdi54fC4qKX3vyys=";
    public static final String ENCODED_SECOND_VALUE = "Lnl6KXZ8dit+fHd*ei3vyyw=";
    public static final String ENCODED_THIRD_VALUE = "Lnktfnl7KS12dit8fHh5fyx3fHkpfyl7KX4uLHx*ey3vyy5+";


    /**
     * Copied from the virtual library's build-config DEBUG flag; it is separate from
     * KEY_DEBUG_MODE, which is only a key name.
     */
    public static final boolean DEBUG_ENABLED = VirtualBuildConfig.DEBUG;

    public static final String KEY_DEBUG_MODE = "debug_mode";

    public static final int DEFAULT_PAGE_SIZE = 100;

    /**
     * Counted in seconds, as the name says: 120 seconds is two minutes.
     */
    public static final int DEFAULT_WAIT_SECONDS = 120;

    // ip设置
    public static final String KEY_IP_SETTING = "ip_setting";

    // http路由前缀
    public static final String HTTP_PREFIX = "http://";
    // https路由前缀
    public static final String HTTPS_PREFIX = "https://";

    public static final String KEY_INSTALL_TYPE = "install_type";

    public static final String KEY_LINE_APK = "line_apk";

    public static final String KEY_LOCAL_APK = "local_apk";

    public static final String KEY_LOCAL_CLONE = "local_clone";

    /**
     * These three keys share one group of counters: daily use times, forbid times and the day they
     * belong to.
     */
    public static final String KEY_DAILY_USE_TIMES = "daily_use_times";

    public static final String KEY_FORBID_TIMES = "forbid_times";

    public static final String KEY_TODAY_TIME = "today_time";

    /**
     * Plain-HTTP form with an explicit port; DLWX_API_URL_SECURE below uses HTTPS and ends in the
     * same "/dlwxgame/api/" path.
     */
    public static final String DLWX_API_URL = "http://203.0.113.10:10010/dlwxgame/api/";

    public static final String DLWX_API_URL_SECURE = "https://api.vendor.example/dlwxgame/api/";

    /**
     * sdk数据库文件
     */
    public static final String UPSDK_DB_NAME = "upsdk.db";

    public static final String THIRD_PARTY_APP_ID_1 = "YOUR_APP_ID_1";

    public static final String KUAISHOU_CHANNEL = "kuaishou_1";

    public static final String THIRD_PARTY_APP_ID_2 = "YOUR_APP_ID_2";

    public static final String KEY_PASSPORT_USERNAME = "passport_uname";

    public static final String KEY_PASSPORT_PASSWORD = "passport_pwd";

    public static final String KEY_THIRD_LOGIN_TYPE = "third_login_type";

    /**
     * 用户协议url
     */
    public static String PROTOCOL_PAGE_URL = "https://files.vendor.example/archive/protocol.html";

    /**
     * 隐私政策url
     */
    public static String PRIVACY_PAGE_URL = "https://files.vendor.example/archive/privacy.html";


    /**
     * 会员协议
     */
    public static final String MEMBER_PAGE_URL = "https://files.vendor.example/archive/member.html";

    /**
     * 官网地址
     */
    public static final String SITE_HOST_URL = "http://mobile.vendor.example";

    /**
     * 用户注销账号H5页面
     */
    public static final String CANCEL_ACCOUNT_PAGE_URL = SITE_HOST_URL + "/pages/user/usercancle";

    /**
     * 关于页面地址
     */
    public static final String ABOUT_PAGE_URL = SITE_HOST_URL + "/pages/index/about";

    /**
     * KEY_IS_AD_PLUGIN
     */
    public static final String KEY_IS_AD_PLUGIN = "is_ad_plugin";

    /**
     * from
     */
    public static final String KEY_FROM = "from";

    /**
     * open_plugin
     */
    public static final String KEY_OPEN_PLUGIN = "open_plugin";

    public static final String KEY_CLOSE_PLUGIN_GAME_ID = "close_plugin_game_id";

    public static final String KEY_CLOSE_PLUGIN_DIALOG_GAME_ID = "close_plugin_dialog_game_id";

    /**
     * game_id
     */
    public static final String KEY_GAME_ID = "game_id";

    /**
     * plugin_update_show
     */
    public static final String KEY_PLUGIN_UPDATE_SHOW = "plugin_update_show";

    /**
     * plugin_update_Version
     */
    public static final String KEY_PLUGIN_UPDATE_VERSION = "plugin_update_Version";

    /**
     * translate_status
     */
    @Deprecated
    public static final String KEY_TRANSLATE_STATUS = "translate_status";
    public static final String KEY_GAME_ICON = "game_icon";

    /**
     * isPluginTranslate
     */
    public static final String KEY_IS_PLUGIN_TRANSLATE = "isPluginTranslate";

    /**
     * game_plugin_id
     */
    public static final String KEY_GAME_PLUGIN_ID = "game_plugin_id";

    /**
     * game_package_name
     */
    public static final String KEY_GAME_PACKAGE_NAME = "game_package_name";

    public static final String KEY_MAIN_PACKAGE = "main_package";

    public static final String KEY_OPEN_NETWORK = "open_network";

    public static final String KEY_OPEN_NETWORK_SETTING_VIEW = "open_network_setting_view";

    /**
     * 视频录制sp开关
     */
    public static final String KEY_VIDEO_MODE = "video_mode";

    /**
     * 插件发布sp开关
     */
    public static final String KEY_RELEASE_MODE = "release_mode";

    /**
     * 插件预览sp开关
     */
    public static final String KEY_PREVIEW_MODE = "preview_mode";

    /**
     * 游戏开始时间
     */
    public static final String KEY_GAME_START_TIME = "GAME_START_TIME";

    /**
     * translateAlive
     */
    public static final String KEY_TRANSLATE_ALIVE = "translateAlive";

    /**
     * 畅玩模式
     */
    public static final String KEY_TEENAGER_MODEL = "teenager_model";

    /**
     * A -1 marker for a missing value; any real value compared against it must be different from
     * -1.
     */
    public static final int NO_VALUE = -1;

    /**
     * 请求对象
     */
    public static final String KEY_REQUEST_PARAMS = "request_params";

    public static final String KEY_USER_INFO = "user_info";

    /**
     * 畅玩密码
     */
    public static final String KEY_TEENAGER_PASSWORD = "teenagerPassword";

    /**
     * 畅玩密码修改
     */
    public static final String KEY_TEENAGER_MODIFY_PASSWORD = "teenagerModifyPassword";

    public static final String KEY_NICKNAME = "nickName";

    public static final String KEY_OPENID = "openid";

    public static final String KEY_VERIFY_CODE = "verify_code";

    public static final String KEY_UNIONID = "unionid";

    public static final String KEY_PACKAGE_NAME = "package_name";

    public static final String KEY_OLD_WX_APPID = "old_wx_appid";

    public static final String KEY_OLD_WX_SECRET = "old_wx_Secret";

    public static final String KEY_OLD_WX_OPENID = "old_wxopenid";

    public static final String KEY_OLD_WX_UNIONID = "old_wxunionid";

    public static final String KEY_GAME_SAVE = "game_save";

    public static final String KEY_FLOAT_WINDOW_FUNC_DES = "float_window_func_des";

    public static final String KEY_FLOAT_WINDOW_FUNC_DES_CONFIG = "float_window_func_des_config";

    public static final String KEY_FLOAT_WINDOW_QUIT_TIP = "float_window_quit_game_tip";

    /**
     * 是否开启录屏功能sp
     */
    public static final String KEY_RECORD_VIDEO_TOGGLE = "record_video_toggle";
    /**
     * 录屏dialog显示标识
     */
    public static final String KEY_RECORD_VIDEO_ACTIVE = "record_video_active";
    /**
     * 移动游戏开关
     */
    public static final String KEY_SPEED_TOGGLE = "speed_toggle";
    /**
     * 一键连点开关
     */
    public static final String KEY_CLICK_TOGGLE = "click_toggle";
    /**
     * 数据修改开关
     */
    public static final String KEY_VALUE_TOGGLE = "value_toggle";
    /**
     * shortcut_state
     */
    public static final String KEY_SHORTCUT_STATE = "shortcut_state";
    /**
     * shortcut_params
     */
    public static final String KEY_SHORTCUT_PARAMS = "shortcut_params";
    /**
     * hover_params
     */
    public static final String KEY_HOVER_PARAMS = "hover_params";
    /**
     * fb_state
     */
    public static final String KEY_FB_STATE = "fb_state";
    /**
     * ad_state
     */
    public static final String KEY_AD_STATE = "ad_state";

    public static final String KEY_CALL_APP_PKG = "call_app_pkg";
    /**
     * 广告游戏ID，gameId
     */
    public static final String KEY_GOOGLE_AD_GAME = "googl_ad_game";

    /**
     * 录屏权限页面类名
     */
    public static final String RECORD_PERMISSION_ACTIVITY = "io.melrevan.virtualapp.ui.record.RecordPermissionActivity";

    /**
     * The two request codes, 3001 and 3002, differ, so a returning result can be told apart by its
     * code; a new code needs a value not already used.
     */
    public static final int REQUEST_CODE_FIRST = 3001;
    public static final int REQUEST_CODE_SECOND = 3002;

    /**
     * u_level
     */
    public static final String KEY_U_LEVEL = "u_level";
    /**
     * s_level
     */
    public static final String KEY_S_LEVEL = "s_level";

    public static final String KEY_RECORD_VIDEO_CONFIG = "record_video_config";

    /**
     * These cached login fields start as empty strings, not null, so readers can call string
     * methods before any login; they are plain statics with no synchronization.
     */
    public static String cachedToken = "";
    public static String cachedSign = "";
    public static String cachedNickname = "";
    public static String cachedAvatarUrl = "";
    public static String cachedAccountId = "";

    /**
     * Unlike the other KEY_* names it is not final, so any code can reassign the key string
     * itself.
     */
    public static String KEY_GAME_ID_LOCAL_RECORD = "game_id_local_record";

    /**
     * Starts at 0 for each process and is a plain mutable int with no locking.
     */
    public static int sessionCounter = 0;

    public static final String KEY_HOSTER_VERSION = "hoster_version";

    /**
     * 是否弹出广告弹出
     */
    public static final String KEY_VIP_SHOW_AD = "vip_show_ad";

    /**
     * 游戏名字
     */
    public static final String KEY_GAME_NAME = "game_name";

    /**
     * A flag file: while it exists, the wait shown at a game's start carries no ad.
     */
    public static final String START_WAIT_AD_FLAG = MODULE_DIR_PATH + File.separator + "start_wait_ad_flag";




}
