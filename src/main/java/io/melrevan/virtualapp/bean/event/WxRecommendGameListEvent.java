package io.melrevan.virtualapp.bean.event;

// 微信推荐游戏列表
public class WxRecommendGameListEvent {
}
