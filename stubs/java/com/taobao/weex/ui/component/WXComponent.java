// Stand-in for Weex (com.taobao.weex): base of native components, bound to their page instance and parent container.
package com.taobao.weex.ui.component;

import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

public class WXComponent<T extends View> {
    public static final int TYPE_COMMON = 0;
    private final WXSDKInstance mInstance;
    private final WXVContainer mParent;
    private final int mType;
    private final BasicComponentData mBasicComponentData;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData data) {
        this(instance, parent, TYPE_COMMON, data);
    }

    /**
     * Keeps only these four values; unlike Weex's WXComponent, it never creates a host view for
     * the component.
     */
    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData data) {
        mInstance = instance;
        mParent = parent;
        mType = type;
        mBasicComponentData = data;
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public WXVContainer getParent() {
        return mParent;
    }

    public int getType() {
        return mType;
    }
}
