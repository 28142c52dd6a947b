/*
 * Starts Alipay identity verification with success and failure links, and reports completion by
 * uuid.
 */
package com.youku.youkulive.service;

import android.content.Context;
import android.net.Uri;

/**
 * 实人认证服务
 */
public interface VerifyService {

    void doVerifyFinish(String uuid);

    void doVerifyWithAlipay(Context ctx, Uri nextUrl, Uri failUrl);
}
