package io.melrevan.virtualapp.bean.event;

/**
 * Posted on the EventBus when the main screen should show the float window that leads back to the
 * app the user came from (a Kuaishou or Douyin spread link).
 */
public class KsDySpreadMainFloatWindowEvent {
}
