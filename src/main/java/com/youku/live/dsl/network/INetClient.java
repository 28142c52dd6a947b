/*
 * Declares the factory for mtop api requests, with wua and login flags.
 */
package com.youku.live.dsl.network;

import java.util.Map;

/**
 * 网络客户端
 */
public interface INetClient {

    INetRequest createRequestWithMTop(String api, String version, Map<String, String> params, boolean useWua, boolean needLogin);

}
