package io.melrevan.virtualapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A user's archives of one game (archiveGsl): the game's card and the archives, newest first.
 */
public class GameArchiveDetailBean implements Serializable {
    private MyArchiveListBean game;
    private List<GameArchiveBean> list;

    public MyArchiveListBean getGame() {
        return game;
    }

    public List<GameArchiveBean> getList() {
        return list;
    }
}
