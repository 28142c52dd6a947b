/*
 * Answers page addresses from the Orange remote configuration. The Weex page and title are looked
 * up by the H5 address. Values for the first-recharge banner, the first-recharge description and
 * the user protocol fall back to fixed paths under the mobile site base when they are not
 * configured. All lookups go through read.
 */
package com.youku.laifeng.lib.weex.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.youku.laifeng.baselib.support.data.RestAPI;

/**
 * 远程配置（Orange）里的页面地址：H5 页面对应的 Weex 页面和标题，首充横幅与说明页，用户协议页。
 * Weex 对照表的 key 是去掉参数的 H5 地址，如 "http://m.garbeto.com/weex/guardnew"。
 */
public class OrangeServerAPIUtil {

    public static final String NAMESPACE_WEEX_URL = "laifeng_weex_url";
    public static final String NAMESPACE_WEEX_TITLE = "laifeng_weex_title";
    public static final String NAMESPACE_COMMON = "laifeng_common_config";

    /**
     * Fallback base for the three common-config pages; each getter appends its own path to it.
     */
    private static final String PAGE_BASE = RestAPI.PROTOCOL_HEAD + RestAPI.BASE_M;

    /**
     * Lazily created shared instance; the class holds no per-instance state.
     */
    private static OrangeServerAPIUtil sInstance;

    public static synchronized OrangeServerAPIUtil getInstance() {
        if (sInstance == null) {
            sInstance = new OrangeServerAPIUtil();
        }
        return sInstance;
    }

    /**
     * H5 地址对应的 Weex 页面地址；没有配置时返回 null，调用方改用 H5 页面。
     */
    public String getOrangeServerAddress(String h5Url) {
        return read(NAMESPACE_WEEX_URL, key(h5Url));
    }

    public String getOrangeServerTitle(String h5Url) {
        String title = read(NAMESPACE_WEEX_TITLE, key(h5Url));
        // An unconfigured title comes back as "" rather than null, so callers can set it directly.
        return title == null ? "" : title;
    }

    public String getFirstRechargeBannerUrl() {
        String url = read(NAMESPACE_COMMON, "first_recharge_banner_url");
        return url == null ? PAGE_BASE + "/act/firstrecharge/banner.png" : url;
    }

    public String getFirstRechargeDescUrl() {
        String url = read(NAMESPACE_COMMON, "first_recharge_desc_url");
        return url == null ? PAGE_BASE + "/act/firstrecharge" : url;
    }

    public String getUserProtocolUrl() {
        String url = read(NAMESPACE_COMMON, "user_protocol_url");
        return url == null ? PAGE_BASE + "/protocol/user" : url;
    }

    private static String key(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url.trim());
        return uri.buildUpon().clearQuery().fragment(null).build().toString();
    }

    /**
     * An empty key returns null without asking Orange. A missing or empty configured value also
     * gives null, which is why each public getter tests for null. Any other value is returned
     * trimmed.
     */
    private static String read(String namespace, String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String value = OrangeConfig.getInstance().getConfig(namespace, key, "");
        return TextUtils.isEmpty(value) ? null : value.trim();
    }
}
