package com.youku.laifeng.baselib.support.mtop;

import java.util.HashMap;
import java.util.Map;

/**
 * Ready-made mtop calls.
 */
public class LFMtopHttpUtils {

    /** Recommended rooms from the given api, a page at a time. */
    public static void getHomeRecData(String api, String tabId, String lastId, String pageSize, String pageNo,
                                      LFMtopRequestListner listener) {
        Map<String, String> params = new HashMap<>();
        params.put("tabId", tabId);
        params.put("lastId", lastId);
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        LFMtopHttpHelper.getInstance().doRequest(api, params, true, listener);
    }

    /** Real-name verification state of the signed-in user ("status" 200 = verified). */
    public static void getRealNameStatus(LFMtopRequestListner listener) {
        LFMtopHttpHelper.getInstance().doRequest(MtopAPI.LF_REAL_NAME_STATUS, new HashMap<String, String>(), true, listener);
    }
}
