/*
 * Implements VerifyService: a finish step keyed by a uuid, and a verification step that takes a
 * Context and two Uris, nextUrl and failUrl.
 */
package com.youku.youkulive.serviceimpl;

import android.content.Context;
import android.net.Uri;

import com.youku.youkulive.service.VerifyService;

public class VerifyServiceImpl implements VerifyService {
    @Override
    public void doVerifyFinish(String uuid) {

    }

    /**
     * 支付宝身份验证
     *
     * @param ctx    上下文
     * @param nextUrl
     * @param failUrl
     */
    @Override
    public void doVerifyWithAlipay(Context ctx,Uri nextUrl, Uri failUrl) {
    }
}
