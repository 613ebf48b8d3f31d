package io.melrevan.virtualapp.bean;

import java.util.List;
import java.util.Map;

/**
 * The recent-play section (style 29): its title and its card groups by name, in the server's
 * order.
 */
public class MainHomeRecentBeanWrap {
    private String title;
    private Map<String, List<HomeGameCardBean>> map;

    public MainHomeRecentBeanWrap(String title, Map<String, List<HomeGameCardBean>> map) {
        this.title = title;
        this.map = map;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, List<HomeGameCardBean>> getMap() {
        return map;
    }
}
