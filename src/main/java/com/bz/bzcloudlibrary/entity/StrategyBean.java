package com.bz.bzcloudlibrary.entity;

/** One guide: its title and the page it is at. */
public class StrategyBean {
    private String title;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getlink() {
        return link;
    }
}
