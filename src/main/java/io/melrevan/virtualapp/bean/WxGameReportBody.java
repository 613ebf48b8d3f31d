/*
 * Report wrapper shaped like WxGameInfoBody, with a device header in head. Its body is a wrapper
 * whose appList holds reportBean entries. Each entry records an app ID, a recommendation ID, two
 * card position values and an operate time. The wrapper's list is set only through its
 * constructor.
 */
package io.melrevan.virtualapp.bean;

import java.util.List;

public class WxGameReportBody {

    private WxHeadBean head;
    private ReportAppIDListWrapper body;

    public WxGameReportBody.ReportAppIDListWrapper getAppIDListWrapper() {
        return body;
    }

    public WxHeadBean getHeadBean() {
        return head;
    }

    public void setAppIDListWrapper(WxGameReportBody.ReportAppIDListWrapper appIDListWrapper) {
        body = appIDListWrapper;
    }

    public void setHeadBean(WxHeadBean headBean) {
        head = headBean;
    }

    public static class ReportAppIDListWrapper {
        private List<reportBean> appList;

        public ReportAppIDListWrapper(List<reportBean> appIDList) {
            this.appList = appIDList;
        }
    }

    public static class reportBean {

        private String appID;
        private String recommendID;
        private int posCard;
        private int posInCard;
        private long operateTime;

        public String getAppID() {
            return appID;
        }

        public long getOperateTime() {
            return operateTime;
        }

        public int getPosCard() {
            return posCard;
        }

        public int getPosInCard() {
            return posInCard;
        }

        public String getRecommendID() {
            return recommendID;
        }

        public void setAppID(String appID) {
            this.appID = appID;
        }

        public void setOperateTime(long operateTime) {
            // Divides by 1000 with integer truncation, so a millisecond time of 1700000000999 is
            // stored as 1700000000. getOperateTime returns the divided value, so passing that
            // value back into this setter would divide it a second time.
            this.operateTime = operateTime / 1000;
        }

        public void setPosCard(int posCard) {
            this.posCard = posCard;
        }

        public void setPosInCard(int posInCard) {
            this.posInCard = posInCard;
        }

        public void setRecommendID(String recommendID) {
            this.recommendID = recommendID;
        }
    }
}
