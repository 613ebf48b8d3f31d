package com.bz.bzcloudlibrary.entity;

import java.io.Serializable;

/**
 * How long an idle cloud game is kept before it is disconnected; its fields come with the cloud
 * library's screens.
 */
public class WaitTime implements Serializable {
}
