// Stand-in for Orange remote config (com.taobao.orange): told when a namespace's values change.
package com.taobao.orange;

import java.util.Map;

public interface OConfigListener {
    void onConfigUpdate(String namespace, Map<String, String> configs);
}
