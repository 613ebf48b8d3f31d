package io.melrevan.virtualapp.bean.event;

/** Posted on the EventBus when a newly registered user may enter an invite code. */
public class NewUserRegisterInviteCodeEvent {
}
