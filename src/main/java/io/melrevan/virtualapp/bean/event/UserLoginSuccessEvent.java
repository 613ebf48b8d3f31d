package io.melrevan.virtualapp.bean.event;

/** Posted on the EventBus when a user has logged in. */
public class UserLoginSuccessEvent {
}
