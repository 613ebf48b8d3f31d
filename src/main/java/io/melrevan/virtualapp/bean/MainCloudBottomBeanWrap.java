/*
 * Pairs a list of HomeGameCardBean items with a fixed column count of 2 and exposes both through
 * ColumnList; the list reference is stored as given, null included.
 */
package io.melrevan.virtualapp.bean;

import io.melrevan.virtualapp.interfaces.ColumnList;

import java.util.List;

public class MainCloudBottomBeanWrap implements ColumnList {

    private List<HomeGameCardBean> list;

    public MainCloudBottomBeanWrap(List<HomeGameCardBean> list) {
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
