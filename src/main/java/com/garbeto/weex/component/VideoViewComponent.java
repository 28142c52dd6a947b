/*
 * Defines a Weex component whose host view is a FrameLayout. It adds no behaviour to WXComponent.
 */
package com.garbeto.weex.component;

import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

public class VideoViewComponent extends WXComponent<FrameLayout> {

    private static final String TAG = "VideoViewComponent";

    public VideoViewComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Same as the other constructor, but also forwards the type argument to WXComponent unchanged.
     */
    public VideoViewComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }
}
