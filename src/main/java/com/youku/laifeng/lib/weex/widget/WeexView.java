/*
 * Custom view that renders one Weex page into itself. The constructor inflates a layout and
 * creates a WXSDKInstance with this view as its render listener. loadWeexPage builds the bundle
 * URL, optionally with a liveId and an environment option, and starts an async render. When the
 * render callback delivers the page's root view, it is attached here. The host must forward its
 * own lifecycle calls to the instance through onStart through onDestroy. setLiveId only affects
 * later loadWeexPage calls.
 */
package com.youku.laifeng.lib.weex.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garbeto.utils.MyLog;
import com.garbeto.weex.module.WeexPageData;
import com.garbeto.weexLiveroomInterface.AppEnvironmentHandler;
import com.garbeto.weexLiveroomInterface.LiveRoomEngine;
import com.garbeto.weexcomponents.R;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;

public class WeexView extends FrameLayout implements IWXRenderListener {

    private Context mContext;
    /**
     * Last non-empty trimmed URL. A later load whose URL is empty reuses it.
     */
    private String mUrl;
    private WXSDKInstance mWXSDKInstance;
    private static final String TAG = "WeexView";
    private String liveId;

    public WeexView(Context context) {
        this(context, null);
    }

    public WeexView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeexView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.lf_widget_weex, this);
        // One instance per view, created in the constructor. Every load renders through it.
        mWXSDKInstance = new WXSDKInstance(getContext());
        mWXSDKInstance.registerRenderListener(this);
    }

    public void loadWeexPage(String url) {
        WeexPageData weexPageData = new WeexPageData();
        weexPageData.url = url;
        loadWeexPage(weexPageData);
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void loadWeexPage(WeexPageData weexPageData) {
        if (!TextUtils.isEmpty(weexPageData.url)) {
            mUrl = weexPageData.url.trim();
        }

        // Reached only when neither this call nor any earlier one supplied a non-empty URL.
        if (TextUtils.isEmpty(mUrl)) {
            MyLog.e(TAG, "url is empty");
            return;
        }

        HashMap<String, Object> options = new HashMap<>(16);
        // Example: url "a/b.js" with liveId "7" is rendered as "a/b.js?liveId=7"; mUrl keeps
        // "a/b.js".
        String url = TextUtils.isEmpty(liveId) ? mUrl : mUrl + "?liveId=" + liveId;
        // The bundleUrl option gets the same URL as the render, including any liveId query.
        options.put("bundleUrl", url);
        addNetworkEnv(options);
        // Renders asynchronously. The page name is TAG and no initial JSON data is passed. The
        // resulting root view arrives in onViewCreated.
        mWXSDKInstance.renderByUrl(TAG, url, options, null, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * Maps the engine's network environment code to an lfenv option: 0 becomes "daily", 1 "pre", 2
     * "prod". For example, code 1 puts lfenv=pre. Other codes, or a null handler, leave lfenv
     * unset.
     */
    private void addNetworkEnv(HashMap<String, Object> options) {
        AppEnvironmentHandler appEnvironmentHandler = LiveRoomEngine.getInstance().getAppEnvHandler();
        if (appEnvironmentHandler != null) {
            MyLog.d(TAG, "network env:" + appEnvironmentHandler.getNetworkEnv());
            switch (appEnvironmentHandler.getNetworkEnv()) {
                case 0:
                    options.put("lfenv", "daily");
                    break;
                case 1:
                    options.put("lfenv", "pre");
                    break;
                case 2:
                    options.put("lfenv", "prod");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
        // Detaches the view from any previous parent first, because ViewGroup.addView throws
        // IllegalStateException for a child that already has one.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {
        MyLog.i(TAG, "onRenderSuccess");
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {
        MyLog.i(TAG, "onRefreshSuccess");
    }

    /**
     * The exception's code and message parameters are not logged, only a fixed text, and only in
     * debug builds.
     */
    @Override
    public void onException(WXSDKInstance wxsdkInstance, String s, String s1) {
        MyLog.e(TAG, "onException");
    }


    /**
     * Each of these lifecycle forwarders does nothing unless the host calls it from its matching
     * activity or fragment callback.
     */
    public void onStart() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStart();
        }
    }

    public void onResume() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
    }

    public void onPause() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
    }

    public void onStop() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    /**
     * Passes destroy on to the instance. The view keeps its reference to the instance afterwards.
     */
    public void onDestroy() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }

    }

    /**
     * Gives callers direct access to the instance, for example to register modules or send events.
     */
    public WXSDKInstance getWXSDKInstance() {
        return mWXSDKInstance;
    }

}
