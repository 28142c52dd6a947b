/*
 * Builds each request as an INetRequestMtopImp that carries the api, version, params and login
 * flag.
 */
package com.youku.live.dsl.network;

import java.util.Map;

public class INetClientImp implements INetClient {

    @Override
    public INetRequest createRequestWithMTop(String api, String version, Map<String, String> params, boolean useWua, boolean needLogin) {
        return new INetRequestMtopImp(api, version, params, needLogin);
    }
}
