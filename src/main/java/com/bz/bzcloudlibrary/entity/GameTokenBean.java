/*
 * Public-field holder for a token; expire_time is a nullable Long.
 */
package com.bz.bzcloudlibrary.entity;

public class GameTokenBean {

    public String open_id;
    public String token;
    public int duration;
    public Long expire_time;
    public int unlimit_status;

}
