// Stand-in for MessageKit / PowerMsg (com.taobao.tao.messagekit): the mtop transport the app implements.
package com.taobao.tao.messagekit.base.network;

import com.taobao.tao.messagekit.core.model.IResultCallback;

import java.util.Map;

public abstract class MtopConnection {
    public abstract void request(Map<String, Object> params, IResultCallback callback);
}
