// Stand-in for AliWeex (com.alibaba.aliweex): starts the Weex engine stand-in once AliWeex has its config.
package com.alibaba.aliweex;

import com.taobao.weex.WXSDKEngine;

public class AliWXSDKEngine {

    public static void initSDKEngine() {
        if (AliWeex.getInstance().getApplication() == null) {
            throw new IllegalStateException("AliWeex.initWithConfig must come first");
        }
        WXSDKEngine.initialize();
    }
}
