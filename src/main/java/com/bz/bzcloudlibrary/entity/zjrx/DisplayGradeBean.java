package com.bz.bzcloudlibrary.entity.zjrx;

/** The server's answer for a picture grade: status 200 with the engine's level config. */
public class DisplayGradeBean {
    public Integer status;
    public Data data;

    public static class Data {
        public String levelConfig;
    }
}
