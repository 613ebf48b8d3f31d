/*
 * Stand-in for the websocket library's connection (com.hsd.websocketlib, not served). The app only
 * keeps connections in VAppLike.socketMap and calls none of their members, so the type is all
 * that stands here.
 */
package com.hsd.websocketlib;

public class SocketConnection {
}
