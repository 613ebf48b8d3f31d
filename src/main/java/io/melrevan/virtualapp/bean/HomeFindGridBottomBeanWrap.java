package io.melrevan.virtualapp.bean;

import io.melrevan.virtualapp.interfaces.ColumnList;

import java.util.List;

/**
 * The cards of a style-4 section, laid out two per row; the next page fills an unfinished last row
 * (see ColumnList).
 */
public class HomeFindGridBottomBeanWrap implements ColumnList {
    private List<HomeGameCardBean> list;

    public HomeFindGridBottomBeanWrap(List<HomeGameCardBean> list) {
        this.list = list;
    }

    @Override
    public List<HomeGameCardBean> getList() {
        return list;
    }

    @Override
    public int getColumnNum() {
        return 2;
    }
}
