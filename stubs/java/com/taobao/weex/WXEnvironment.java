// Stand-in for Weex (com.taobao.weex): app-wide options pages can read.
package com.taobao.weex;

import java.util.HashMap;
import java.util.Map;

public class WXEnvironment {
    private static final Map<String, String> sCustomOptions = new HashMap<String, String>();

    public static synchronized void addCustomOptions(String key, String value) {
        sCustomOptions.put(key, value);
    }
}
