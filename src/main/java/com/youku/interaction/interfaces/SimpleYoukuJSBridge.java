/*
 * Default JavaScript bridge: every exposed method ignores its argument string and returns
 * result(). A subclass overrides the methods it serves and can read their arguments with
 * generateJsonObject.
 */
package com.youku.interaction.interfaces;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.youku.interaction.utils.WebViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * H5 页面调用的 JS 对象（YoukuJSBridge）。每个方法收一个 JSON 参数串、回一个 JSON 结果串；
 * 这里只回“已收到”（error=1），具体动作由子类完成。
 */
public class SimpleYoukuJSBridge {

    public static final String JS_NAME = "YoukuJSBridge";

    /**
     * 参数串解析为 JSONObject；空串或坏 JSON 得到空对象。
     */
    protected JSONObject generateJsonObject(String params) {
        // Any parse failure, not only JSONException, yields an empty object, so callers read
        // missing keys instead of handling errors.
        if (!TextUtils.isEmpty(params)) {
            try {
                return new JSONObject(params);
            } catch (Exception e) {
                // fall through to an empty object
            }
        }
        return new JSONObject();
    }

    protected String result() {
        // Produces {"error":1}; the capacity of 1 fits the single entry.
        Map<String, Object> map = new HashMap<>(1);
        map.put("error", 1);
        return WebViewUtils.generateParamsStr(map);
    }

    @JavascriptInterface
    public String closeActivity(String params) {
        return result();
    }

    @JavascriptInterface
    public String setShareInfo(String params) {
        return result();
    }

    @JavascriptInterface
    public String setTitleBar(String params) {
        return result();
    }

    @JavascriptInterface
    public String getGeolocation(String params) {
        return result();
    }

    @JavascriptInterface
    public String startDiagnose(String params) {
        return result();
    }

    @JavascriptInterface
    public String showLoginView(String params) {
        return result();
    }
}
