// Stand-in for Weex (com.taobao.weex): a component holding child components.
package com.taobao.weex.ui.component;

import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.ArrayList;
import java.util.List;

public class WXVContainer<T extends ViewGroup> extends WXComponent<T> {
    private final List<WXComponent> mChildren = new ArrayList<WXComponent>();

    public WXVContainer(WXSDKInstance instance, WXVContainer parent, BasicComponentData data) {
        super(instance, parent, data);
    }

    /**
     * Always 0, since nothing adds children here, unlike Weex's addChild.
     */
    public int childCount() {
        return mChildren.size();
    }
}
