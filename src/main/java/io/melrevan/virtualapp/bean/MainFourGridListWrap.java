/*
 * Same ColumnList shape as the two-column wrapper but always reports 4 columns; getList returns
 * exactly the reference passed to the constructor.
 */
package io.melrevan.virtualapp.bean;

import io.melrevan.virtualapp.interfaces.ColumnList;

import java.util.List;

public class MainFourGridListWrap implements ColumnList{
    private List<HomeGameCardBean> bean;

    public MainFourGridListWrap(List<HomeGameCardBean> bean){
        this.bean = bean;
    }

    @Override
    public List<HomeGameCardBean> getList() {
        return bean;
    }

    @Override
    public int getColumnNum() {
        return 4;
    }
}
