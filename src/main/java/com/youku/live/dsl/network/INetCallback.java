/*
 * Receives the response when a network request finishes.
 */
package com.youku.live.dsl.network;

public interface INetCallback {

    void onFinish(INetResponse response);

}
