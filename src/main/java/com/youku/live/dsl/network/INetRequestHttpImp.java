/*
 * Runs one HTTP request through the LFHttpClient singleton, choosing POST or GET from the flag
 * fixed at construction and the plain or Async client call from the method invoked. All four
 * listener bodies build an INetResponseImp in the same way: source is the response body, retCode
 * is the numeric code as text, retMessage is the client's responseCode field, and raw data is
 * null. Success and exception both end in the same onFinish call. The overloads without an
 * Activity delegate with null as the bound Activity.
 */
package com.youku.live.dsl.network;

import android.app.Activity;

import com.youku.laifeng.baselib.support.http.LFHttpClient;

import java.util.Map;

public class INetRequestHttpImp implements INetRequest {

    /**
     * Target URL, kept unchanged after construction, so repeated sync or async calls hit the same
     * address.
     */
    private String mHttpUrl;
    /**
     * Set once in the constructor; true selects post or postAsync, false selects get or getAsync.
     */
    private boolean mIsPost = false;
    /**
     * Request parameters handed straight to the client; only the reference is stored, so later
     * changes the caller makes to the map affect later sends.
     */
    Map<String,String> mParams;

    /**
     * Stores the three values without checks; a null URL or map reaches LFHttpClient as is.
     */
    public INetRequestHttpImp(String httpUrl, Map<String,String> params, boolean isPost) {
        mParams = params;
        this.mHttpUrl = httpUrl;
        this.mIsPost = isPost;
    }

    @Override
    public INetRequest sync(Activity bindActivity, final INetCallback netCallback) {
        // Only the method flag picks the branch; the URL and params are passed identically on both
        // paths.
        if (mIsPost) {
            LFHttpClient.getInstance().post(bindActivity, mHttpUrl, mParams, new LFHttpClient.RequestListener<String>() {
                @Override
                public void onCompleted(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                    // The callback is optional; with null the request is still sent, but its
                    // result is dropped.
                    if (netCallback != null) {
                        // String.valueOf turns the code into text, so a code of 200 yields retCode
                        // "200".
                        INetResponseImp iNetResponse = new INetResponseImp()
                                .setRawData(null)
                                .setSource(okHttpResponse.response)
                                .setRetCode(String.valueOf(okHttpResponse.code))
                                .setRetMessage(okHttpResponse.responseCode);
                        netCallback.onFinish(iNetResponse);
                    }
                }

                @Override
                public void onException(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                    // Failures go through the same onFinish as successes and are built from the
                    // same fields, so a callback must inspect retCode or retMessage to tell them
                    // apart.
                    if (netCallback != null) {
                        INetResponseImp iNetResponse = new INetResponseImp()
                                .setRawData(null)
                                .setSource(okHttpResponse.response)
                                .setRetCode(String.valueOf(okHttpResponse.code))
                                .setRetMessage(okHttpResponse.responseCode);
                        netCallback.onFinish(iNetResponse);
                    }
                }
            });
        } else {
            // GET path, taken when mIsPost is false.
            LFHttpClient.getInstance().get(bindActivity, mHttpUrl, mParams, new LFHttpClient.RequestListener<String>() {
                @Override
                public void onCompleted(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                    if (netCallback != null) {
                        INetResponseImp iNetResponse = new INetResponseImp()
                                .setRawData(null)
                                .setSource(okHttpResponse.response)
                                .setRetCode(String.valueOf(okHttpResponse.code))
                                .setRetMessage(okHttpResponse.responseCode);
                        netCallback.onFinish(iNetResponse);
                    }
                }

                @Override
                public void onException(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                    if (netCallback != null) {
                        INetResponseImp iNetResponse = new INetResponseImp()
                                .setRawData(null)
                                .setSource(okHttpResponse.response)
                                .setRetCode(String.valueOf(okHttpResponse.code))
                                .setRetMessage(okHttpResponse.responseCode);
                        netCallback.onFinish(iNetResponse);
                    }
                }
            });
        }
        // Returns this right after handing the request to the client, so calls can be chained.
        return this;
    }

    @Override
    public INetRequest async(Activity bindActivity, final INetCallback netCallback) {
        // Same branching as sync, but through the client's postAsync and getAsync variants.
        if (mIsPost) {
            LFHttpClient.getInstance().postAsync(bindActivity, mHttpUrl, mParams, new LFHttpClient.RequestListener<String>() {
                @Override
                public void onCompleted(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                    if (netCallback != null) {
                        INetResponseImp iNetResponse = new INetResponseImp()
                                .setRawData(null)
                                .setSource(okHttpResponse.response)
                                .setRetCode(String.valueOf(okHttpResponse.code))
                                .setRetMessage(okHttpResponse.responseCode);
                        netCallback.onFinish(iNetResponse);
                    }
                }

                @Override
                public void onException(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                    // As in sync, an exception is delivered through onFinish with the same field
                    // mapping as a completed response.
                    if (netCallback != null) {
                        INetResponseImp iNetResponse = new INetResponseImp()
                                .setRawData(null)
                                .setSource(okHttpResponse.response)
                                .setRetCode(String.valueOf(okHttpResponse.code))
                                .setRetMessage(okHttpResponse.responseCode);
                        netCallback.onFinish(iNetResponse);
                    }
                }
            });
        } else {
            // Async GET path, taken when mIsPost is false.
            LFHttpClient.getInstance().getAsync(bindActivity, mHttpUrl, mParams, new LFHttpClient.RequestListener<String>() {
                @Override
                public void onCompleted(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                    if (netCallback != null) {
                        INetResponseImp iNetResponse = new INetResponseImp()
                                .setRawData(null)
                                .setSource(okHttpResponse.response)
                                .setRetCode(String.valueOf(okHttpResponse.code))
                                .setRetMessage(okHttpResponse.responseCode);
                        netCallback.onFinish(iNetResponse);
                    }
                }

                @Override
                public void onException(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                    if (netCallback != null) {
                        INetResponseImp iNetResponse = new INetResponseImp()
                                .setRawData(null)
                                .setSource(okHttpResponse.response)
                                .setRetCode(String.valueOf(okHttpResponse.code))
                                .setRetMessage(okHttpResponse.responseCode);
                        netCallback.onFinish(iNetResponse);
                    }
                }
            });
        }
        // Returns this after dispatch, so onFinish may run after this method has returned.
        return this;
    }

    @Override
    public INetRequest sync(INetCallback netCallback) {
        // Delegates to the Activity overload with null as the bound Activity, keeping a single
        // request path for both forms.
        return sync(null, netCallback);
    }

    @Override
    public INetRequest async(INetCallback netCallback) {
        // Same delegation as the sync overload, with null as the bound Activity.
        return async(null, netCallback);
    }

}
