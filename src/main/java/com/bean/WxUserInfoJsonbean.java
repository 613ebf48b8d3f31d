package com.bean;

/**
 * WeChat's /sns/userinfo reply; its fields come with the screens that read them.
 */
public class WxUserInfoJsonbean {
}
