/*
 * Request wrapper that pairs a device header in head with a list of app IDs in body.
 */
package io.melrevan.virtualapp.bean;

import java.util.List;

public class WxGameInfoBody {

    private WxHeadBean head;
    private AppIDListWrapper body;

    public AppIDListWrapper getAppIDListWrapper() {
        return body;
    }

    public WxHeadBean getHeadBean() {
        return head;
    }

    public void setAppIDListWrapper(AppIDListWrapper appIDListWrapper) {
        body = appIDListWrapper;
    }

    public void setHeadBean(WxHeadBean headBean) {
        head = headBean;
    }

    /**
     * Only the constructor sets appIDList, and no method here reads it back.
     */
    public static class AppIDListWrapper {
        private List<String> appIDList;

        public AppIDListWrapper(List<String> appIDList) {
            this.appIDList = appIDList;
        }
    }
}
