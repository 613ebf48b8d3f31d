package io.melrevan.virtualapp.bean.event;

/** Posted on the EventBus when a new user has registered (and is logged in). */
public class UserRegisterSuccessEvent {
}
