/*
 * Callback the host implements to share content from a given context.
 */
package com.garbeto.weexLiveroomInterface;

import android.content.Context;

import com.garbeto.weex.module.ShareInfo;

/**
 * 宿主提供的分享能力。
 */
public interface ShareHandler {

    void share(Context context, ShareInfo shareInfo);
}
