package io.melrevan.virtualapp.bean;

import java.util.List;

/**
 * A further page of a per-platform (emulator) section: its cards in one vertical list.
 */
public class MainLemuroidVerticalListWrap {

    private List<HomeGameCardBean> list;

    public MainLemuroidVerticalListWrap(List<HomeGameCardBean> list) {
        this.list = list;
    }

    public List<HomeGameCardBean> getList() {
        return list;
    }
}
