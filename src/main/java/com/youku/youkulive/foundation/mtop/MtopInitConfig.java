/*
 * Creates the Mtop gateway instance keyed by the TTID, which combines the distribution channel and
 * the version name.
 */
package com.youku.youkulive.foundation.mtop;

import android.app.Application;

import com.youku.youkulive.utils.ChannelUtil;

import mtopsdk.mtop.intf.Mtop;

public class MtopInitConfig {

    /**
     * 以应用的 ttid 建立 Mtop 网关实例
     */
    public static void initMtop(Application application) {
        Mtop.instance(application, ChannelUtil.getTTID(application));
    }
}
