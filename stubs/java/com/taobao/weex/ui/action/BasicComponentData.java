// Stand-in for Weex (com.taobao.weex): the reference, type and parent of a component node.
package com.taobao.weex.ui.action;

public class BasicComponentData {
    public final String mRef;
    public final String mComponentType;
    public final String mParentRef;

    public BasicComponentData(String ref, String type, String parentRef) {
        mRef = ref;
        mComponentType = type;
        mParentRef = parentRef;
    }
}
