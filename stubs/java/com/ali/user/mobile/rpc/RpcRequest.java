// Stand-in for the Alibaba passport (user) SDK: a passport RPC call (API name, version, parameters).
package com.ali.user.mobile.rpc;

import java.util.HashMap;
import java.util.Map;

public class RpcRequest {
    public String API_NAME;
    public String VERSION;
    public boolean NEED_ECODE;
    public boolean NEED_SESSION;
    public int requestSite;
    private final Map<String, String> params = new HashMap<String, String>();

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public String getParam(String key) {
        return params.get(key);
    }
}
