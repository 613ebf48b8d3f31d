/*
 * Holds a game's list of guides; getList returns it as stored.
 */
package com.bz.bzcloudlibrary.entity;

import java.util.List;

/** A game's guides. */
public class CloudGameStrategy {
    private List<StrategyBean> list;

    public List<StrategyBean> getList() {
        return list;
    }
}
