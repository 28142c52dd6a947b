package com.youku.laifeng.baselib.support.storagedata;

import android.content.Context;
import android.content.SharedPreferences;

import com.youku.laifeng.baselib.utils.LFBaseWidget;

/**
 * The app's settings store: named preference files for callers that keep their own keys, and the
 * common settings file for the values below.
 */
public class SharedPreferencesUtil {
    static final String COMMON_FILE = "lf_common_settings";

    private static final String KEY_PK_THEME_VERSION = "pk_theme_version";
    private static final String KEY_PK_THEME_LINK = "pk_theme_resource_link";
    private static final String KEY_RECHARGE_TYPE = "recharge_type";
    private static final String KEY_SPONSOR_GUIDED = "sponsor_guide_guided";
    private static final String KEY_IMPRESSION_TIPS_ACTOR = "show_impression_tips_actor";
    private static final String KEY_SHOP_TIPS_ACTOR = "show_shop_tips_actor";
    private static final String KEY_SHOP_TIPS_VIEWER = "show_shop_tips_viewer";
    private static final String KEY_WEBVIEW_REFRESH_URL = "webview_refresh_url";
    private static final String KEY_MY_PAGE_CURRENT = "my_page_current";
    private static final String KEY_DEBUG_PUSH_IP = "debug_test_push_ip";
    private static final String KEY_AUTO_ENTER_ROOM_LIMIT = "auto_enter_room_from_api_limit";

    private static SharedPreferencesUtil sInstance;

    public static synchronized SharedPreferencesUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPreferencesUtil();
        }
        return sInstance;
    }

    private SharedPreferences prefs(String file) {
        return LFBaseWidget.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private SharedPreferences common() {
        return prefs(COMMON_FILE);
    }

    public boolean getBoolean(String file, String key, boolean defValue) {
        return prefs(file).getBoolean(key, defValue);
    }

    public void putBoolean(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).apply();
    }

    public int getInt(String file, String key, int defValue) {
        return prefs(file).getInt(key, defValue);
    }

    public void putInt(String file, String key, int value) {
        prefs(file).edit().putInt(key, value).apply();
    }

    public String getString(String file, String key, String defValue) {
        return prefs(file).getString(key, defValue);
    }

    public void putString(String file, String key, String value) {
        prefs(file).edit().putString(key, value).apply();
    }

    public int getPKThemeVersion() {
        return common().getInt(KEY_PK_THEME_VERSION, 0);
    }

    public void setPKThemeVersion(int version) {
        common().edit().putInt(KEY_PK_THEME_VERSION, version).apply();
    }

    public String getPKThemeResourceLink() {
        return common().getString(KEY_PK_THEME_LINK, "");
    }

    public void setPKThemeResourceLink(String link) {
        common().edit().putString(KEY_PK_THEME_LINK, link).apply();
    }

    /** The pay channel last used for quick recharge; 0 (Alipay) at first. */
    public int getRechargeType() {
        return common().getInt(KEY_RECHARGE_TYPE, 0);
    }

    public void setRechargeType(int type) {
        common().edit().putInt(KEY_RECHARGE_TYPE, type).apply();
    }

    public boolean getSponsorGuideHasGuided() {
        return common().getBoolean(KEY_SPONSOR_GUIDED, false);
    }

    public void setSponsorGuideHasGuided() {
        common().edit().putBoolean(KEY_SPONSOR_GUIDED, true).apply();
    }

    public boolean isShowImpressionTips4Actor() {
        return common().getBoolean(KEY_IMPRESSION_TIPS_ACTOR, true);
    }

    public void setShowImpressionTips4Actor(boolean show) {
        common().edit().putBoolean(KEY_IMPRESSION_TIPS_ACTOR, show).apply();
    }

    public boolean isShowShopTips4Actor() {
        return common().getBoolean(KEY_SHOP_TIPS_ACTOR, true);
    }

    public void setIsShowShopTips4Actor(boolean show) {
        common().edit().putBoolean(KEY_SHOP_TIPS_ACTOR, show).apply();
    }

    public boolean isShowShopTips4Viewer() {
        return common().getBoolean(KEY_SHOP_TIPS_VIEWER, true);
    }

    public void setIsShowShopTips4Viewer(boolean show) {
        common().edit().putBoolean(KEY_SHOP_TIPS_VIEWER, show).apply();
    }

    public String getWebViewRefreshUrl() {
        return common().getString(KEY_WEBVIEW_REFRESH_URL, "");
    }

    public void saveMyPageCurrent(int page) {
        common().edit().putInt(KEY_MY_PAGE_CURRENT, page).apply();
    }

    public void saveDebugTestPushIP(String ip) {
        common().edit().putString(KEY_DEBUG_PUSH_IP, ip).apply();
    }

    /** Lets rooms be entered automatically from API links again. */
    public void openAutoEnterRoomFromAPILimit() {
        common().edit().putBoolean(KEY_AUTO_ENTER_ROOM_LIMIT, true).apply();
    }
}
