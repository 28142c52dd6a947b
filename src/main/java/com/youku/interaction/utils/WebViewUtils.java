/*
 * Helpers shared by the H5 bridge. generateParamsStr turns a map into JSON text, and loadJS embeds
 * that text as the argument of a page callback. launchInteractionWebView opens WebViewActivity for
 * a URL.
 */
package com.youku.interaction.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.youku.laifeng.module.webview.WebViewActivity;

import java.util.Map;

import org.json.JSONObject;

/**
 * H5 与客户端之间的参数拼装、回调脚本执行和打开新的 H5 页面。
 */
public class WebViewUtils {

    /**
     * 结果参数转为 JSON 串，如 {"error":1,"uid":"12"}。
     */
    public static String generateParamsStr(Map<String, ?> params) {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                try {
                    // JSONObject.put rejects NaN and infinite numbers; such entries are skipped so
                    // one bad value does not drop the rest. A null map gives "{}".
                    json.put(entry.getKey(), entry.getValue());
                } catch (Exception e) {
                    // a non-finite number: left out
                }
            }
        }
        return json.toString();
    }

    /**
     * 请求头参数转为 "k1=v1;k2=v2"。
     */
    public static String generateHeaderParamsStr(Map<String, ?> headers) {
        StringBuilder sb = new StringBuilder();
        if (headers != null) {
            for (Map.Entry<String, ?> entry : headers.entrySet()) {
                // The separator goes only between entries, so {a=1, b=2} gives "a=1;b=2" in the
                // map's iteration order. Values are not escaped, and null prints as "null".
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * 在页面里执行 callback(params)。
     */
    public static void loadJS(WebView webView, String callback, Map<String, ?> params) {
        if (webView == null || callback == null) {
            return;
        }
        // Example: callback "cb" with {error=1} runs javascript:cb({"error":1}), so the page reads
        // the JSON text as an object literal. A null map passes {}.
        webView.loadUrl("javascript:" + callback + "(" + generateParamsStr(params) + ")");
    }

    /**
     * 在新的 H5 界面打开 url，extra 一并带入。
     */
    public static void launchInteractionWebView(Activity activity, String url, Bundle extra) {
        if (activity == null || url == null) {
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        if (extra != null) {
            intent.putExtras(extra);
        }
        // Put after the extras, so it replaces any EXTRA_URL carried in extra.
        intent.putExtra(WebViewActivity.EXTRA_URL, url);
        activity.startActivity(intent);
    }
}
