/*
 * Wraps a game's cloud configuration in a serializable holder, storing what getCloudGameConfX
 * returns at construction time. Passing a null GameDetailBean throws NullPointerException.
 */
package io.melrevan.virtualapp.bean;

import com.bz.bzcloudlibrary.entity.BzCloudBean;

import java.io.Serializable;

public class CloudGameDetailBean implements Serializable {

    private static final long serialVersionUID = -1040246849011742199L;
    private BzCloudBean bzCloudGame;

    private String title;
    public CloudGameDetailBean(GameDetailBean gameDetailBean) {
        bzCloudGame = gameDetailBean.getCloudGameConfX();
    }
}
