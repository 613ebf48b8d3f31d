/*
 * Collects the string keys for persisted settings, grouped loosely by feature: the home page game
 * lists and their refresh state, ad loading and showing, gift and coupon records, task-center
 * progress, install-way choice, emulator settings, game filters and protocol links, plus four
 * status-code ints. The keys are only names. Wherever a value is already stored under one of them,
 * changing the string leaves that data unread under the new name. Two keys with the same string
 * would also share one stored value.
 */
package io.melrevan.virtualapp;

public class PrefKeys {

    /** 上次下载的本地游戏信息 */
    public static final String KEY_LATEST_DOWNLOAD_LOCAL_GAME_INFO = "latest_download_local_game_info";

    /** 首页小游戏列表刷新次数 */
    public static final String KEY_HOME_GAME_REFRESH_COUNT = "home_game_refresh_count";

    /**
     * KEY_HOME_GAME_BACK_UP_MAP_V_196 further down uses a different string, so the two backup maps
     * are stored separately.
     */
    public static final String KEY_HOME_GAME_BACKUP_MAP = "home_game_backup_map";

    public static final String KEY_HOME_GAME_BACKUP_SHOW_ID = "home_game_backup_show_id";

    public static final String KEY_START_GAME_COUNT_TODAY = "start_game_count_today";

    /** 广告 appid */
    public static final String KEY_AD_APP_ID = "ad_app_id";
    /** ad_scen_id */
    public static final String KEY_AD_SCEN_ID = "ad_scen_id";

    public static final String KEY_SHOW_AD_COUNT_TODAY = "show_ad_count_today";

    /**
     * The stored name keeps the spelling shown here; reads and writes must use this exact string
     * or they miss each other.
     */
    public static final String KEY_LATEST_REWORD_AD_SHOW_TIME = "latest_reword_ad_show_time";

    /** reword_ad_load_time */
    public static final String KEY_REWORD_AD_LOAD_TIME = "reword_ad_load_time";

    public static final String KEY_REWORD_GAME_AD_LOAD_TIME = "reword_game_ad_load_time";

    public static final String KEY_SW_FIRST_INSTALL_TAG = "sw_first_install_tag";

    public static final String KEY_RECEIVE_GIFT_COUNT_MORE_THAN_TWO_GAMES = "receive_gift_count_more_than_two_games";
    /**
     * The "_2" suffix gives a second counter that is stored apart from the first.
     */
    public static final String KEY_RECEIVE_GIFT_COUNT_MORE_THAN_TWO_GAMES_2 = "receive_gift_count_more_than_two_games_2";

    /** 用户领取的游戏礼包记录 */
    public static final String KEY_USER_GIFT_RECEIVE_LOCAL_RECORD = "user_gift_receive_local_record";

    /** 用户领取的游戏优惠券记录 */
    public static final String KEY_USER_COUPON_RECEIVE_LOCAL_RECORD = "user_coupon_receive_local_record";

    /** 个人评论草稿内容 */
    public static final String KEY_USER_COMMENT_DRAFT = "user_comment_draft";

    /** 攻略搜索记录 */
    public static final String KEY_GAME_STRATEGY_SEARCH_RECORD = "game_strategy_search_record";

    public static final String KEY_APK_UPDATE_STRATEGY_LAST_SHOW_DIALOG_TIME = "apk_update_strategy_last_show_dialog_time";

    /** 任务中心：看广告任务进度 */
    public static final String KEY_TASK_CENTER_AD_WATCH_COUNT = "task_center_ad_watch_count";

    /** 任务中心：分享游戏任务进度 */
    public static final String KEY_TASK_CENTER_SHARE_GAME_COUNT = "task_center_share_game_count";

    /** 任务中心：分享自己的记录任务进度 */
    public static final String KEY_TASK_CENTER_SHARE_RECORD_COUNT = "task_center_share_record_count";

    /**
     * Holds the state of the current day only as far as callers compare it against a stored day;
     * this class keeps no date itself.
     */
    public static final String KEY_IS_ADDICTION_OPEN_TODAY = "is_addiction_open_today";

    public static final String KEY_AUTH_DIALOG_SHOW_TIME = "auth_dialog_show_time";

    public static final String KEY_AUTH_DIALOG_TODAY_COUNT = "auth_dialog_today_count";

    public static final String KEY_TEMP_GAME_ARCHIVE_TITLE = "temp_game_archive_title";

    public static final String KEY_SW_USER_GAME_NAME = "sw_user_game_name";

    public static final String KEY_SW_USER_OPEN_NAME = "sw_user_open_name";

    public static final String KEY_SW_USER_DOWNLOAD_NAME = "sw_user_download_name";

    public static final String KEY_SAVE_MONEY_RECENT_GAME_DIALOG_SHOW_TIME = "save_money_recent_game_dialog_show_time";

    /** 当前 安装方式 通道 */
    public static final String KEY_INSTALL_DEFAULT_WAY = "install_default_way";

    public static final String KEY_IS_SHOW = "is_show";

    public static final String KEY_SHOW_TIME = "show_time";

    public static final String KEY_PULL_TIME = "pull_time";


    public static final String KEY_APP_START_TIMESTAMP = "app_start_timestamp";


    /**
     * KEY_OAID_MD5 below is a separate key, so the raw value and its MD5 form are stored under two
     * names.
     */
    public static final String KEY_OAID = "oaid_key";

    public static final String KEY_OAID_MD5 = "oaid_md5";

    /**
     * These four keys together hold the home "today" recommendation state: list index, the record
     * of items not acted on, a three-day timestamp and the current list.
     */
    public static final String KEY_HOME_TODAY_BACKUP_LIST_INDEX = "home_today_backup_list_index";
    public static final String KEY_HOME_TODAY_RECOMMEND_UN_OPERATOR_RECORD = "home_today_recommend_un_operator_record";
    public static final String KEY_HOME_TODAY_RECOMMEND_THREE_DAY_TIMESTAMP = "home_today_recommend_three_day_timestamp";
    public static final String KEY_HOME_TODAY_RECOMMEND_GAME_CURRENT_LIST = "home_today_recommend_game_current_list";

    public static final String KEY_INSTALL_WAY_TIP_VIEW = "install_way_tip_view";

    public static final String KEY_RESERVATION_PHONE_RECORD = "reservation_phone_record";


    public static final String KEY_CODE_ID = "code_id";
    public static final String KEY_WX_OAID1 = "wx_oaid_key1";

    public static final String KEY_ONE_KEY_LOGIN = "one_key_login";

    /** 空间清理独立游戏设置 */
    public static final String KEY_SPACE_CLEAR_SETTING_PACKAGE = "space_clear_setting_package";

    /** 空间清理独立游戏设置 数据 */
    public static final String KEY_SPACE_CLEAR_SETTING_DATA = "space_clear_setting_data";

    /** 空间清理独立游戏设置 时间 */
    public static final String KEY_SPACE_CLEAR_SETTING_TIME = "space_clear_setting_time";

    /** 空间清理独立游戏设置 时间戳 */
    public static final String KEY_SPACE_CLEAR_SETTING_TIMESTAMP = "space_clear_setting_timestamp";

    public static final String KEY_LAST_GAME_DOWNLOAD_INFO = "last_game_download_info";

    /**
     * Written in upper case, unlike its neighbours; keys are case-sensitive, so this string
     * differs from any lower-case form.
     */
    public static final String KEY_HOME_TODAY_REFRESH_COUNT = "HOME_TODAY_REFRESH_COUNT";

    public static final String KEY_GAME_DETAIL_ASSOCIATION_ID_SHOW = "game_detail_association_id_show";
    public static final String KEY_MY_GAME_UPDATE_TIME_ADJUST_FIRST_RANK = "my_game_update_time_adjust_first_rank";

    public static final String KEY_APP_USER_PROTOCOL_URL = "app_user_protocol_url";//用户协议下载链接
    public static final String KEY_APP_USER_PRIVACY_PROTOCOL_URL = "app_user_privacy_protocol_url";//隐私协议下载链接
    public static final String KEY_HOME_GAME_REFRESH_ID = "home_game_refresh_id";
    public static final String KEY_SW_START_DAY_TIME = "sw_start_day_time";

    public static final String KEY_ARCHIVE_UPDATE = "archive_update";

    /**
     * The "v_196" suffix keeps this map apart from KEY_HOME_GAME_BACKUP_MAP, so data under the
     * older name is not read through this key.
     */
    public static final String KEY_HOME_GAME_BACK_UP_MAP_V_196 = "home_game_back_up_map_v_196";

    public static final String KEY_DATA_CLEAR = "data_clear";

    public static final String KEY_SW_HOME_ACTIVE_RECORD_INFO = "sw_home_active_record_info";
    public static final String KEY_SW_HOME_FLOAT_ACTIVE_RECORD_INFO = "sw_home_float_active_record_info";

    /**
     * These keys hold the emulator core version record and the id of the last game whose download
     * finished.
     */
    public static final String KEY_SW_LEMUROID_CORE_VERSION_RECORD = "sw_lemuroid_core_version_record";

    public static final String KEY_SW_LEMUROID_DOWNLOAD_FINISH_GAME_ID = "sw_lemuroid_download_finish_game_id";

    /* 模拟器声音设置 */
    public static final String KEY_SW_LEMUROID_VOICE_SETTING = "sw_lemuroid_voice_setting";

    /* 模拟器震动设置 */
    public static final String KEY_SW_LEMUROID_SHOCK_SETTING = "sw_lemuroid_shock_setting";

    /* FBNeo模拟器插件是否已经结束  */
    public static final String KEY_IS_LEMUROID_FBNEO_PLUGIN_FINISH = "is_lemuroid_fbneo_plugin_finish";

    /* PSP模拟器插件是否已经结束  */
    public static final String KEY_IS_LEMUROID_PSP_PLUGIN_FINISH = "is_lemuroid_psp_plugin_finish";

    /**
     * Three separate filter lists: plain, by location, and all, each under its own key.
     */
    public static final String KEY_FILTER_GAME_ID = "filter_game_id";

    public static final String KEY_LOCATION_FILTER_GAME_ID = "location_filter_game_id";

    public static final String KEY_ALL_FILTER_GAME_ID = "all_filter_game_id";

    public static final String KEY_TK_APP_ID = "tk_app_id";

    /**
     * STATUS_CODE_FIRST and STATUS_CODE_FOURTH both equal 3, so comparing a code against them
     * cannot tell the two apart.
     */
    public static final int STATUS_CODE_FIRST = 3;

    public static final int STATUS_CODE_SECOND = 4;

    /**
     * Equals 1, so the code values here are not in declaration order.
     */
    public static final int STATUS_CODE_THIRD = 1;

    public static final int STATUS_CODE_FOURTH = 3;

    /**
     * QQ 跳转链接前缀
     */
    public static final String QQ_BIZ_AGENT_URL = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D";

}
