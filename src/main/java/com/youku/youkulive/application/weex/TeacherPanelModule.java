/*
 * Weex module whose JS method passes the saved introduction from LFActorSpUtils to the callback;
 * the + "" turns a null into the string "null".
 */
package com.youku.youkulive.application.weex;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.LFActorSpUtils;

public class TeacherPanelModule extends WXModule {

    @JSMethod
    public void getRoomClassDesc(JSCallback jsCallback) {
        String des = LFActorSpUtils.getSavedIntroduction();
        jsCallback.invoke(des + "");
    }
}
