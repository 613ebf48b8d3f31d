package io.melrevan.virtualapp.bean;

import java.util.List;

/**
 * The WeChat mini-game service's answer about mini games asked for by appID: for each, how WeChat
 * opens it (the mini program's original id, its path and extra data) and the recommendation it was
 * listed under, which reports name again.
 */
public class WxGameInfoBean {
    private List<AppInfoListBean> appInfoList;

    public List<AppInfoListBean> getAppInfoList() {
        return appInfoList;
    }

    public static class AppInfoListBean {
        private String appID;
        private String recommendID;
        private String userName;
        private String wechatAppPath;
        private String extData;

        public String getAppID() {
            return appID;
        }

        public String getRecommendID() {
            return recommendID;
        }

        public String getUserName() {
            return userName;
        }

        public String getWechatAppPath() {
            return wechatAppPath;
        }

        public String getExtData() {
            return extData;
        }
    }
}
