// Stand-in for the DingTalk share SDK: the API object of an app id.
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public interface IDDShareApi {
    boolean openDDApp();

    boolean sendReq(SendMessageToDD.Req req);
}
