package io.melrevan.virtualapp;

/**
 * The backend's interfaces: each goes to model/action under the base URL, in the given interface
 * version, and names its method "model.action" in the request headers.
 */
public enum ServiceInterface {
    adOa("ad", "oa", "1.0"),
    ad_gads("ad", "gads", "1.0"),
    addCollect("collect", "add", "1.0"),
    archiveDs("archive", "ds", "1.0"),
    archiveEs("archive", "es", "1.0"),
    archiveGol("archive", "gol", "1.0"),
    archiveGsl("archive", "gsl", "1.0"),
    archiveGsn("archive", "gsn", "1.0"),
    archiveLike("archive", "like", "1.0"),
    archiveSgs("archive", "sgs", "1.0"),
    archiveUpload("archive", "upload", "1.0"),
    auth("user", "auth", "1.0"),
    authConfig("user", "authConfig", "1.0"),
    bookingGame("game", "booking", "1.0"),
    bookingList("game", "bookingList", "1.0"),
    cancelBookingGame("game", "cancelBooking", "1.0"),
    cancelCollect("collect", "cancel", "1.0"),
    categoryList("category", "list", "1.0"),
    cg_gop("cg", "gop", "1.0"),
    cg_gs("cg", "gs", "1.0"),
    cg_sameTypeGames("cg", "sameTypeGames", "1.0"),
    collectionList("collect", "list", "1.0"),
    commentList("comment", "list", "1.0"),
    commentPublish("comment", "publish", "1.0"),
    commonCategoryGameList("category", "gameList", "1.0"),
    commonTabGameList("category", "tabGameList", "1.0"),
    countCombinedGameDown("game", "countCombinedDown", "1.0"),
    couponReceive("coupon", "receive", "1.0"),
    delUserDeviceInfo("user", "delDeviceInfo", "1.0"),
    discoverList("discover", "list", "1.0"),
    disk_df("disk", "df", "1.0"),
    disk_ff("disk", "ff", "1.0"),
    disk_ual("disk", "ual", "1.0"),
    disk_udf("disk", "udf", "1.0"),
    exchangeGoods("shop", "exchange", "1.0"),
    exchangeGoodsList("shop", "goodsList", "1.0"),
    feedback("user", "feedback", "1.0"),
    floatwindowfuncDes("floatwindow", "funcDes", "1.0"),
    gameDetailBenefit("game", "detailBenefit", "1.0"),
    gameDetailOpenGame("game", "detailOpenGame", "1.0"),
    gameDetailOpenGameAddTip("game", "openGameAddTip", "1.0"),
    gameDetailOpenGameCancelTip("game", "openGameCancelTip", "1.0"),
    gameEvents("game", "events", "1.0"),
    gameFormAddGame("gameform", "addGame", "1.0"),
    gameFormCreate("gameform", "create", "1.0"),
    gameFormDetail("gameform", "detail", "1.0"),
    gameFormEdit("gameform", "edit", "1.0"),
    gameFormGameList("gameform", "gameList", "1.0"),
    gameFormPinGame("gameform", "pinGame", "1.0"),
    gameFormRemoveGame("gameform", "removeGame", "1.0"),
    gameGtk("game", "gtk", "1.0"),
    gameMenuDetail("gamemenu", "detail", "1.0"),
    gameMenuGameList("gamemenu", "gameList", "1.0"),
    gameMenuList("gamemenu", "list", "1.0"),
    gamePv("game", "pv", "1.0"),
    game_as("game", "as", "1.0"),
    game_dgi("game", "dgi", "1.0"),
    game_gim("game", "gim", "1.0"),
    game_gmg("game", "gmg", "1.0"),
    game_gtul("game", "gtul", "1.0"),
    getBanner("home", "banner", "1.0"),
    getCategoryTab("category", "tab", "1.0"),
    getCommonGameList("category", "commonGameList", "1.0"),
    getCorrelationList("search", "correlationList", "1.0"),
    getDetailGameCommentList("comment", "gameList", "1.0"),
    getExcludeAdGameList("vip", "excludeAdGameList", "1.0"),
    getGameCategoryTab("category", "gameTab", "1.0"),
    getGameDetailInfo("game", "ps", "1.0"),
    getGameDetailNotice("game", "detailNotice", "1.0"),
    getLmName("game", "lmName", "1.0"),
    getLocalGameAdPlugin("ad", "localGamePlugin", "1.0"),
    getRebateActiveList("rebate", "activeList", "1.0"),
    getRebateDetail("rebate", "detail", "1.0"),
    getStaticUrl("config", "staticUrl", "1.0"),
    getVipCard("vip", "card", "1.0"),
    getVipOrTimeCardPower("vip", "cardPower", "1.0"),
    getWxRecommendGameList("wx", "recommendGameList", "1.0"),
    giftReceive("gift", "receive", "1.0"),
    homeActive("home", "active", "1.0"),
    homePopup("home", "popup", "1.0"),
    homeTab("home", "tab", "1.0"),
    launchConfig("game", "launchConfig", "1.0"),
    localGameInstallList("game", "localInstallList", "1.0"),
    login("user", "login", "1.0"),
    look("sys", "look", "1.0"),
    loginRewordVipTime("vip", "loginRewardTime", "1.0"),
    mainHomeBackup("home", "backup", "1.0"),
    mainHomeMoreData("home", "moreData", "1.0"),
    mainHomeModuleGames("home", "moduleGames", "1.0"),
    mainHomeSections("home", "sections", "1.0"),
    myBenefitCoupon("coupon", "my", "1.0"),
    myBenefitCouponNew("coupon", "myNew", "1.0"),
    myGameList("user", "gameList", "1.0"),
    myGameMenu("user", "gameMenu", "1.0"),
    payCreateOrder("pay", "createOrder", "1.0"),
    pluginList("plugin", "list", "1.0"),
    qqGameQuitRecommendGame("qq", "quitRecommendGame", "1.0"),
    rank("rank", "list", "1.0"),
    rankTab("rank", "tab", "1.0"),
    recordConfig("record", "config", "1.0"),
    register("user", "register", "1.0"),
    reportTask("task", "report", "1.0"),
    saveMoneyCenter("savemoney", "center", "1.0"),
    saveMoneyUserDetail("savemoney", "userDetail", "1.0"),
    searchFeedback("search", "feedback", "1.0"),
    searchGame("search", "game", "1.0"),
    spaceClearTime("space", "clearTime", "1.0"),
    space_gsa("space", "gsa", "1.0"),
    sys_tng_config("sys", "tng_config", "1.0"),
    thirduserIl("thirduser", "il", "1.0"),
    updateGameDownData("game", "updateDownData", "1.0"),
    userDownloadArchiveCount("archive", "userDownloadCount", "1.0"),
    userInfo("user", "info", "1.0"),
    userProtocol("sys", "userProtocol", "1.0"),
    userWealth("user", "wealth", "1.0"),
    user_mw("user", "mw", "1.0");

    private final String model;
    private final String action;
    private final String version;

    ServiceInterface(String model, String action, String version) {
        this.model = model;
        this.action = action;
        this.version = version;
    }

    public String getModel() {
        return model;
    }

    public String getAction() {
        return action;
    }

    public String getVersion() {
        return version;
    }
}
