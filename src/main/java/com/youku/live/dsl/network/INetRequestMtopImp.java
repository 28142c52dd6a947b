/*
 * Sends one mtop api call. build() turns the stored api, version, params and login flag into a
 * POST MtopBuilder that carries the base cookie, and toResponse() maps the MtopResponse into an
 * INetResponseImp. sync blocks and calls back on the caller's thread; async registers a finish
 * listener and posts the callback to the main looper. Each call builds a fresh MtopRequest, so one
 * instance can be sent more than once. The overloads without an Activity pass null.
 */
package com.youku.live.dsl.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.youku.laifeng.baselib.support.http.LFHttpClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * Sends one mtop api call; the response body goes into source, the api's ret code and message into
 * retCode and retMessage. async answers on the main thread, sync on the calling thread.
 */
public class INetRequestMtopImp implements INetRequest {

    private final String mApi;
    private final String mVersion;
    private final Map<String, String> mParams;
    private final boolean mNeedLogin;

    public INetRequestMtopImp(String api, String version, Map<String, String> params, boolean needLogin) {
        mApi = api;
        mVersion = version;
        mParams = params;
        mNeedLogin = needLogin;
    }

    private MtopBuilder build() {
        MtopRequest request = new MtopRequest();
        request.setApiName(mApi);
        request.setVersion(mVersion);
        // Encoding follows the needLogin flag, while a session is requested on every build.
        request.setNeedEcode(mNeedLogin);
        request.setNeedSession(true);
        // Null params send an empty JSON object; otherwise the map becomes a JSON object, e.g. a
        // map of a to 1 gives {"a":"1"}.
        request.setData(mParams == null ? "{}" : new JSONObject(mParams).toString());
        Map<String, String> headers = new HashMap<>();
        // Every request carries the LFHttpClient base cookie in a Cookie header.
        headers.put("Cookie", LFHttpClient.getInstance().getBaseCookie());
        return new MtopBuilder(request, null).headers(headers).reqMethod(MethodEnum.POST);
    }

    /**
     * A system error leaves the source null, which makes isSuccess false. The ret code and message
     * are copied in both cases.
     */
    private static INetResponse toResponse(MtopResponse response) {
        return new INetResponseImp()
                .setSource(response.isSystemError() ? null : response.getBody())
                .setRetCode(response.getRetCode())
                .setRetMessage(response.getRetMsg());
    }

    @Override
    public INetRequest sync(Activity bindActivity, INetCallback netCallback) {
        // syncRequest blocks the calling thread until the answer arrives, and the callback then
        // runs on that same thread.
        INetResponse response = toResponse(build().syncRequest());
        if (netCallback != null) {
            netCallback.onFinish(response);
        }
        return this;
    }

    @Override
    public INetRequest async(Activity bindActivity, final INetCallback netCallback) {
        // The main-looper handler is made before sending, so the finish listener can post back to
        // the main thread from whatever thread it runs on.
        final Handler handler = new Handler(Looper.getMainLooper());
        build().addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object context) {
                // The response is converted on the listener's thread; only the callback itself
                // runs on the main thread.
                final INetResponse response = toResponse(event.getMtopResponse());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (netCallback != null) {
                            netCallback.onFinish(response);
                        }
                    }
                });
            }
        }).asyncRequest();
        return this;
    }

    @Override
    public INetRequest sync(INetCallback netCallback) {
        // Passes null as the activity.
        return sync(null, netCallback);
    }

    @Override
    public INetRequest async(INetCallback netCallback) {
        return async(null, netCallback);
    }
}
