/*
 * All eleven entries share the "cloud" model and differ only in their action name, which callers
 * read through the getters.
 */
package com.bz.bzcloudlibrary.HttpUtils;

/**
 * The cloud server's interfaces, each at model/action under the library's base URL.
 */
public enum InterfaceApi {
    /**
     * The pair also forms the responseKey described in BaseCallback, e.g. cloud_play_response.
     */
    api_play("cloud", "play"),
    api_gq("cloud", "gq"),
    api_cq("cloud", "cq"),
    api_cs("cloud", "cs"),
    api_ds("cloud", "ds"),
    api_ms("cloud", "ms"),
    api_dg("cloud", "dg"),
    api_guc("cloud", "guc"),
    api_suc("cloud", "suc"),
    api_gt("cloud", "gt"),
    api_aut("cloud", "aut");

    private final String model;
    private final String action;

    InterfaceApi(String model, String action) {
        this.model = model;
        this.action = action;
    }

    public String getModel() {
        return model;
    }

    public String getAction() {
        return action;
    }
}
