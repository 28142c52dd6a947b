// Stand-in for MessageKit / PowerMsg (com.taobao.tao.messagekit): the ACCS transport the app implements; keeps the last response per data id.
package com.taobao.tao.messagekit.base.network;

import com.taobao.tao.messagekit.core.utils.MsgLog;
import com.youku.youkulive.foundation.powermsg.DataPackage;

import java.util.HashMap;
import java.util.Map;

public abstract class AccsConnection {
    private final Map<String, Object[]> mResponses = new HashMap<String, Object[]>();

    public abstract void sendData(DataPackage dataPackage);

    public synchronized void onResponse(String dataId, int code, Map<String, Object> context) {
        mResponses.put(dataId, new Object[]{code, context});
        MsgLog.d("AccsConnection", "response", dataId, code);
    }
}
