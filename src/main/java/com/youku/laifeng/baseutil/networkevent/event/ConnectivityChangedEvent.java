package com.youku.laifeng.baseutil.networkevent.event;

import com.youku.laifeng.baseutil.networkevent.NetworkState;

/**
 * Posted on the EventBus when the device's connection kind changes.
 */
public class ConnectivityChangedEvent {

    private final NetworkState.ConnectivityType connectivityType;

    public ConnectivityChangedEvent(NetworkState.ConnectivityType connectivityType) {
        this.connectivityType = connectivityType;
    }

    public NetworkState.ConnectivityType getConnectivityType() {
        return connectivityType;
    }
}
