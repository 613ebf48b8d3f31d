package io.melrevan.virtualapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A game's server openings, as the detail page lists them.
 */
public class GameDetailOpenGameBean implements Serializable {
    private List<KaifuBean> kaifu;

    public List<KaifuBean> getKaifu() {
        return kaifu;
    }

    /** One server opening and whether the user asked to be reminded of it. */
    public static class KaifuBean implements Serializable {
        private int id;
        private String open_date;
        private String server_name;
        /** "1" once a reminder is set, "0" before. */
        private String is_rss;

        public String getOpen_date() {
            return open_date;
        }

        public String getServer_name() {
            return server_name;
        }

        public String getIs_rss() {
            return is_rss;
        }

        public void setIs_rss(String is_rss) {
            this.is_rss = is_rss;
        }

        public int getId() {
            return id;
        }

        /** Whether the user is reminded of this opening. */
        public boolean isOpenTip() {
            return "1".equals(is_rss);
        }
    }
}
