/*
 * Network request contract: run sync or async, optionally bound to an Activity, returning the
 * request for chaining.
 */
package com.youku.live.dsl.network;

import android.app.Activity;

/**
 * 网络请求
 */
public interface INetRequest {

    INetRequest sync(Activity bindActivity, INetCallback netCallback);
    INetRequest async(Activity bindActivity, INetCallback netCallback);
    INetRequest sync(INetCallback netCallback);
    INetRequest async(INetCallback netCallback);

}
