package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The top card of a search: the game that best matches, where among the results it goes, and
 * links about it (news, the server's own links, tools).
 */
public class SearchZhGameTopBean implements Serializable {
    private int position;
    @SerializedName("game_info")
    private HomeGameCardBean gameInfo;
    @SerializedName("info_list")
    private List<LinkBean> infoList;
    @SerializedName("custom_list")
    private List<LinkBean> customList;
    @SerializedName("tool_list")
    private List<LinkBean> toolList;

    public int getPosition() {
        return position;
    }

    public HomeGameCardBean getGameInfo() {
        return gameInfo;
    }

    public List<LinkBean> getInfoList() {
        return infoList;
    }

    public List<LinkBean> getCustomList() {
        return customList;
    }

    public List<LinkBean> getToolList() {
        return toolList;
    }

    /** A link on the card: its title and the web page it opens. */
    public static class LinkBean implements Serializable {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
