// Stand-in for MessageKit / PowerMsg (com.taobao.tao.messagekit): the result of one network request.
package com.taobao.tao.messagekit.core.model;

import java.util.Map;

public interface IResultCallback {
    void onResult(int code, Map<String, Object> result);
}
