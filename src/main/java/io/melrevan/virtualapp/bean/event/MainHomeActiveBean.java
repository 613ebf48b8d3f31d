package io.melrevan.virtualapp.bean.event;

import java.io.Serializable;

/**
 * The home page's current activities: the one that pops up in the middle of the home page, and the
 * one whose badge floats over the home list. Either may be missing.
 */
public class MainHomeActiveBean implements Serializable {
    private CenterActivityBean center_activity;
    private CenterActivityBean float_activity;

    public CenterActivityBean getCenterActivity() {
        return center_activity;
    }

    public CenterActivityBean getFloatActivity() {
        return float_activity;
    }

    /**
     * One activity: its picture and where a tap leads (jump_type 1 a game's detail page by
     * jump_id, 2 a web page at jump_url).
     */
    public static class CenterActivityBean implements Serializable {
        private int id;
        private String title;
        private String image;
        private int jump_type;
        private int jump_id;
        private String jump_url;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public int getJump_type() {
            return jump_type;
        }

        public int getJump_id() {
            return jump_id;
        }

        public String getJump_url() {
            return jump_url;
        }
    }
}
