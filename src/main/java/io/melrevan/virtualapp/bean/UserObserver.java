package io.melrevan.virtualapp.bean;

/**
 * Told of the logged-in user whenever it changes; null after logout.
 */
public interface UserObserver {

    void update(UserBean user);
}
