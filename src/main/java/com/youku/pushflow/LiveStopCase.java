/*
 * Lists the reasons a live push stream can stop.
 */
package com.youku.pushflow;

public enum LiveStopCase {
    DISCONNECT, NETWORK_OFF, BACKGROUND_KILL
}
