package io.melrevan.virtualapp.bean.event;

/** Posted on the EventBus when the user has passed real-name authentication. */
public class UserAuthSuccessEvent {
}
