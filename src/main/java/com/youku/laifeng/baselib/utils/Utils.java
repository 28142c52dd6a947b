/*
 * Gathers app-wide helpers: dp and pixel conversion on the application context, null-tolerant
 * string checks, and version and device info from the package manager and settings. It also
 * converts JSON to a map and a sorted map to a query string, checks whether the app is in the
 * foreground, and runs code on the main thread by forwarding to UIUtil. Two statics are shared:
 * the statistics vector and the lazily loaded digits typeface.
 */
package com.youku.laifeng.baselib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.youku.laifeng.baselib.support.model.LivingStatisticsModel;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.UUID;
import java.util.Vector;

/**
 * General helpers: units, versions, strings and main-thread posting.
 */
public class Utils {
    /** Room statistics collected while watching, sent with room reports. */
    public static Vector<LivingStatisticsModel> statisticsVector = new Vector<LivingStatisticsModel>();

    /**
     * Loaded on first use and kept for the process; the bold default is cached too when loading
     * fails, so the asset is tried only once.
     */
    private static Typeface sTypeface;

    public static int DpToPx(float dp) {
        float density = LFBaseWidget.getApplicationContext().getResources().getDisplayMetrics().density;
        // Rounds to nearest: 1.5 dp at density 3.0 is 4.5, which becomes 5 px.
        return (int) (dp * density + 0.5f);
    }

    public static int PxToDp(float px) {
        float density = LFBaseWidget.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    /** A dimension resource in dp. */
    public static float getXMLDef(Context context, int dimenId) {
        // getDimension returns pixels, so dividing by density gives dp: 48 px at density 3.0 is
        // 16.
        return context.getResources().getDimension(dimenId) / context.getResources().getDisplayMetrics().density;
    }

    public static boolean isNull(String s) {
        // Blank text and the word "null" in any case also count, so " NULL " is null here.
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    public static String getString(byte[] data, String charset) {
        if (data == null) {
            return null;
        }
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default charset.
            return new String(data);
        }
    }

    /** The digits font of number labels; the default bold face when the asset is absent. */
    public static Typeface getTypeFace() {
        if (sTypeface == null) {
            try {
                sTypeface = Typeface.createFromAsset(LFBaseWidget.getApplicationContext().getAssets(), "fonts/DINCond-Bold.otf");
            } catch (Exception e) {
                sTypeface = Typeface.DEFAULT_BOLD;
            }
        }
        return sTypeface;
    }

    private static PackageInfo getPackageInfo() {
        Context context = LFBaseWidget.getApplicationContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // Any lookup failure yields null, which the version getters turn into "" and "0".
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionCode() {
        PackageInfo info = getPackageInfo();
        return String.valueOf(info == null ? 0 : info.versionCode);
    }

    /** Version name without its build suffix: "2.3.1.20190101" gives "2.3.1". */
    public static String getSimpleVersionName() {
        String name = getVersionName();
        String[] parts = name.split("\\.");
        // A name of up to three parts is kept as it is; an empty name splits into one empty part
        // and stays empty.
        if (parts.length <= 3) {
            return name;
        }
        return parts[0] + "." + parts[1] + "." + parts[2];
    }

    /** Major and minor version only: "2.3.1" gives "2.3". */
    public static String getEasyVersionName() {
        String[] parts = getVersionName().split("\\.");
        if (parts.length < 2) {
            // A name without a dot, such as "7", is returned whole.
            return getVersionName();
        }
        return parts[0] + "." + parts[1];
    }

    /** A stable id of this device (the Android id; device ids are not readable). */
    public static String getIMEI() {
        String id = Settings.Secure.getString(LFBaseWidget.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getRandomStr() {
        // 32 hex characters: the UUID text without its four hyphens.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The "info" header of uploads: client and device description as JSON. */
    public static String buildClientInfo(String uid) {
        JSONObject info = new JSONObject();
        try {
            info.put("uid", uid);
            info.put("os", "android");
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("model", Build.MODEL);
            info.put("appVersion", getVersionName());
            info.put("imei", getIMEI());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    /** A JSON object text as a flat string map. */
    public static Map<String, String> convertStrToMap(String json) {
        Map<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (Exception e) {
            // Text that is not a JSON object yields an empty map rather than an exception.
            e.printStackTrace();
        }
        return map;
    }

    /** The map's entries in key order as "k1=v1&k2=v2". */
    public static String sort(SortedMap<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // Iterates in the map's key order, so {b=2, a=1} gives "a=1&b=2". Keys and values are
        // appended as they are, without encoding, and an empty map gives "".
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly after the package counts, so a separate ":name"
            // process of the app does not match.
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRunInMainThread() {
        // Forwards to UIUtil, so both classes share the same main-thread check and handler.
        return UIUtil.isRunInMainThread();
    }

    public static void post(Runnable runnable) {
        UIUtil.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        UIUtil.postDelayed(runnable, delayMillis);
    }

    public static void runInMainThread(Runnable runnable) {
        UIUtil.runInMainThread(runnable);
    }
}
