/*
 * Describes one section of a discover listing: an id, a name, a style number, a banner with its id
 * and type, and the games in the section. Each game is a ListGame, an inner class that implements
 * Sortable, so code working with Sortable values can order the games by their sort value. getList
 * passes the stored list through ListUtils.nonNullList instead of returning the field directly.
 * setList, by contrast, stores its argument as given.
 */
package io.melrevan.virtualapp.bean;

import io.melrevan.virtualapp.interfaces.Sortable;
import io.melrevan.virtualapp.utils.ListUtils;

import java.util.List;

public class DiscoverGameStyleBean {

    private int id;
    private String name;
    private int style;
    private String banner;
    private int banner_id;
    private int banner_type;
    private List<ListGame> list;

    public String getBanner() {
        return banner;
    }

    public int getBanner_id() {
        return banner_id;
    }

    public int getBanner_type() {
        return banner_type;
    }

    public int getId() {
        return id;
    }

    /**
     * Goes through ListUtils.nonNullList, so a section whose JSON had no list is handled by that
     * helper rather than by each caller.
     */
    public List<ListGame> getList() {
        return ListUtils.nonNullList(list);
    }

    public String getName() {
        return name;
    }

    public int getStyle() {
        return style;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setBanner_id(int banner_id) {
        this.banner_id = banner_id;
    }

    public void setBanner_type(int banner_type) {
        this.banner_type = banner_type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setList(List<ListGame> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * ListGame is a non-static inner class, so each instance is tied to an enclosing
     * DiscoverGameStyleBean. Creating one directly needs an outer instance, as in section.new
     * ListGame().
     */
    public class ListGame implements Sortable {

        private int game_id;
        private String name;
        private String ll_logo;
        private String size;
        private String size_txt;
        private String score;
        private int game_type;
        private int booking_game;
        private long booking_time;
        private String corner;
        private String banner;
        private int is_app_start;
        private String apk_name;
        private String ll_bbh;
        private int sort;
        private String qq_appid;
        private int module_id;

        public String getApk_name() {
            return apk_name;
        }

        public String getBanner() {
            return banner;
        }

        public int getBooking_game() {
            return booking_game;
        }

        public long getBooking_time() {
            return booking_time;
        }

        public String getCorner() {
            return corner;
        }

        public int getGameType() {
            return game_type;
        }

        public int getGame_id() {
            return game_id;
        }

        /**
         * Returns the raw is_app_start, with no install-allowed check like the one in
         * CouponInfoBean.getIsAppStart.
         */
        public int getIs_app_start() {
            return is_app_start;
        }

        public String getLl_bbh() {
            return ll_bbh;
        }

        public String getLl_logo() {
            return ll_logo;
        }

        public int getModule_id() {
            return module_id;
        }

        public String getName() {
            return name;
        }

        public String getQqAppid() {
            return qq_appid;
        }

        public String getScore() {
            return score;
        }

        public String getSize() {
            return size;
        }

        public String getSize_txt() {
            return size_txt;
        }

        /**
         * Supplies the sort value required by Sortable. A game that was never given a sort keeps
         * the int default of 0, so it ties with the other entries that lack one.
         */
        @Override
        public int getSort() {
            return sort;
        }

        public void setApk_name(String apk_name) {
            this.apk_name = apk_name;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public void setBooking_game(int booking_game) {
            this.booking_game = booking_game;
        }

        public void setBooking_time(long booking_time) {
            this.booking_time = booking_time;
        }

        public void setGame_id(int game_id) {
            this.game_id = game_id;
        }

        public void setIs_app_start(int is_app_start) {
            this.is_app_start = is_app_start;
        }

        public void setLl_bbh(String ll_bbh) {
            this.ll_bbh = ll_bbh;
        }

        public void setLl_logo(String ll_logo) {
            this.ll_logo = ll_logo;
        }

        public void setModule_id(int module_id) {
            this.module_id = module_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setSize_txt(String size_txt) {
            this.size_txt = size_txt;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }
    }
}
