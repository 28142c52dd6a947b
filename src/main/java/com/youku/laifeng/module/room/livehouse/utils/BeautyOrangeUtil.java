/*
 * Reads beauty-filter and live-room settings from OrangeConfig remote configuration, using one
 * namespace for beauty values and a separate one for the room background. A single instance is
 * reached through getInstance, and each getter fetches the current value on every call, so nothing
 * is cached here. The two media SDK checks first read the use_mediasdk flag and only then match
 * Build.MODEL against a device list from the same namespace.
 */
package com.youku.laifeng.module.room.livehouse.utils;

import android.os.Build;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

public class BeautyOrangeUtil {


    public static final String BEAUTY_DEVICE_BLACKLISTS = "device_black_lists";
    public static final String BEAUTY_USE_MEDIASDK = "use_mediasdk";
    public static final String BEAUTY_WHITEN = "whiten";
    public static final String BEAUTY_SOFTEN = "soften";
    public static final String BEAUTY_EYE = "eye";
    public static final String BEAUTY_FACE = "face";
    public static final String BEAUTY_MAX_EYE = "max_eye";
    public static final String BEAUTY_MAX_FACE = "max_face";
    public static final String BEAUTY_ANDROID_LEVEL = "android_version";
    public static final String BEAUTY_DEVICE = "device";

    public static final String SERVER_NAME = "android_garbeto_sopcast";

    public static final String SERVER_NAME_LIVE_ROOM = "garbeto_live_room";

    public static final String KEY_LIVE_ROOM_BG = "garbeto_live_room_bg";

    /**
     * The JVM initializes the nested holder class on first access, so the instance is created
     * lazily and only once, without explicit locking.
     */
    private static class BeautyOrangeUtilInfoHolder {
        private static final BeautyOrangeUtil instance = new BeautyOrangeUtil();
    }

    private BeautyOrangeUtil() {
    }

    public static BeautyOrangeUtil getInstance() {
        return BeautyOrangeUtilInfoHolder.instance;
    }

    /**
     * 返回当前的Orange配置
     * @return 当前Orange配置
     */
    public String getMediaSDKEnabled() {
        return OrangeConfig.getInstance().getConfig(SERVER_NAME, BEAUTY_USE_MEDIASDK, "");
    }

    public boolean isMediaSDKEnabled() {

        String result = OrangeConfig.getInstance().getConfig(SERVER_NAME, BEAUTY_USE_MEDIASDK, "");

        // The flag counts as on for "true" or "1" in any letter case, so "TRUE" enables it, while
        // "yes" or an unset value leaves it off.
        if (result.equalsIgnoreCase("true") || result.equalsIgnoreCase("1")) {
            String Model = Build.MODEL;

            String TempKey = BEAUTY_DEVICE;
            String deviceLists = OrangeConfig.getInstance().getConfig(SERVER_NAME, TempKey, "");
            // The list is matched as raw text, so a model that is a substring of any entry
            // matches; for example, model "X1" would match a list containing "X10".
            if (deviceLists.contains(Model)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean isMediaSDKDisabled() {

        String result = OrangeConfig.getInstance().getConfig(SERVER_NAME, BEAUTY_USE_MEDIASDK, "");

        // With the flag off this reports disabled; with it on, disabled means the model appears in
        // the blacklist key. It is not the negation of isMediaSDKEnabled: with the flag on and the
        // model in neither list, both return false.
        if (result.equalsIgnoreCase("true") || result.equalsIgnoreCase("1")) {
            String Model = Build.MODEL;

            String TempKey = BEAUTY_DEVICE_BLACKLISTS;
            String deviceLists = OrangeConfig.getInstance().getConfig(SERVER_NAME, TempKey, "");
            if (deviceLists.contains(Model)) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public String getWhiten() {
        // Defaults are returned as decimal strings that callers must parse; appending "" leaves
        // the literal unchanged.
        return OrangeConfig.getInstance().getConfig(SERVER_NAME, BEAUTY_WHITEN, "0.41" + "");
    }

    public String getSoften() {
        return OrangeConfig.getInstance().getConfig(SERVER_NAME, BEAUTY_SOFTEN, "0.79" + "");
    }

    public String getEye() {
        return OrangeConfig.getInstance().getConfig(SERVER_NAME, BEAUTY_EYE, "0.018" + "");
    }

    public String getFace() {
        return OrangeConfig.getInstance().getConfig(SERVER_NAME, BEAUTY_FACE, "0.052" + "");
    }

    public String getMaxEye() {
        return OrangeConfig.getInstance().getConfig(SERVER_NAME, BEAUTY_MAX_EYE, "0.15" + "");
    }

    public String getMaxFace() {
        return OrangeConfig.getInstance().getConfig(SERVER_NAME, BEAUTY_MAX_FACE, "0.2" + "");
    }

    public String getAndroidLevel() {
        return OrangeConfig.getInstance().getConfig(SERVER_NAME, BEAUTY_ANDROID_LEVEL, "18" + "");
    }

    public String getDevice() {
        return OrangeConfig.getInstance().getConfig(SERVER_NAME, BEAUTY_DEVICE, "" + "");
    }

    /**
     * 直播间背景，未配置时为"0"
     */
    public static String getLiveRoomBg() {
        String result;
        result = OrangeConfig.getInstance().getConfig(SERVER_NAME_LIVE_ROOM, KEY_LIVE_ROOM_BG, "0");
        // An empty config value falls back to "0"; otherwise surrounding spaces are trimmed, so "
        // 2 " becomes "2".
        if (TextUtils.isEmpty(result)) {
            result = "0";
        }else {
            result = result.trim();
        }
        return result;
    }
}
