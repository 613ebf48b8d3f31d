/*
 * Empty event class whose type alone carries the signal.
 */
package io.melrevan.virtualapp.bean.event;

public class VipStateEvent {
}
