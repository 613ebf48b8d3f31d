package io.melrevan.virtualapp.bean;

import java.util.List;

/**
 * The cards of a style-37 section, shown as a grid on a background. The list can be replaced once
 * the QQ tab's mini games arrive in place of its placeholders.
 */
public class MainHomeBgBottomBeanWrap {
    private List<HomeGameCardBean> list;

    public MainHomeBgBottomBeanWrap(List<HomeGameCardBean> list) {
        this.list = list;
    }

    public List<HomeGameCardBean> getList() {
        return list;
    }

    public void setList(List<HomeGameCardBean> list) {
        this.list = list;
    }
}
