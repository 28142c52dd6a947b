/*
 * Static helpers for network state, a shopping-list URL and a device GUID. getShopUrl adds
 * getGUID, which hashes the MAC address and IMEI with md5 when no GUID is stored yet. The GUID,
 * MAC and IMEI are each read from StorageTools preferences first, and only non-empty values are
 * saved back. Failures are caught and turned into false or an empty string rather than thrown.
 */
package com.youku.laifeng.module.roomwidgets.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.youku.laifeng.baseutil.utils.MyLog;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NetUtils {

    /**
     * Public but throws, so the class can only be used through its static methods.
     */
    public NetUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static boolean isConnected(Context context) {
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                // Both isConnected and the CONNECTED state must hold. A missing service, no active
                // network or any exception gives false.
                if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
                    result = true;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取购物列表地址
     * 
     * @param context
     * @param userId
     * @param roomId
     * @param puId
     * @return
     */
    public static String getShopUrl(Context context, String userId, String roomId, String puId) {
        StringBuffer shopURL = new StringBuffer("http://shop.example/shopping/goods/list");
        // Values are appended without URL encoding, and a null argument appears as the text
        // "null".
        shopURL.append("?").append("user_id=").append(userId);
        shopURL.append("&").append("source=").append("youku_userlive_lf");
        shopURL.append("&").append("live_id=").append(roomId);
        shopURL.append("&").append("puid=").append(puId);
        shopURL.append("&").append("pguid=").append(getGUID(context));
        return shopURL.toString();
    }

    public static String getGUID(Context mContext) {
        String guid = StorageTools.getHeaderPreference(mContext, "guid");
        if (guid == null || guid.length() <= 0) {
            // Builds "<mac>&<imei>&&". getMacAddress can return null, which is concatenated as
            // "null".
            String tmp = getMacAddress(mContext) + "&" + getIMEI(mContext) + "&" + "&";
            guid = NetUtils.md5(tmp);
            // md5 returns "" on failure; nothing is saved then, so the next call tries again.
            if (guid != null && guid.length() > 0) {
                StorageTools.savePreference(mContext, "guid", guid);
            } else {
                guid = "";
            }
        }
        return guid;
    }

    /**
     * 计算MD5摘要
     * 
     * @param string
     * @return
     */
    public static String md5(String string) {
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes("UTF-8"));
            hash = digest.digest();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, padded with a leading zero: byte 0x0A
        // gives "0a". A 16-byte MD5 digest therefore yields 32 characters.
        for (byte b : hash) {
            int i = b & 0xFF;
            StringBuilder h = new StringBuilder(Integer.toHexString(i));
            while (h.length() < 2) {
                h.insert(0, "0");
            }
            hex.append(h);
        }
        return hex.toString();
    }

    /**
     * 获取设备的mac地址
     * 
     * @param context
     * @return
     */
    public static String getMacAddress(Context context) {
        String macString = StorageTools.getHeaderPreference(context, "mac_address");
        // A saved value is returned without touching WifiManager.
        if (TextUtils.isEmpty(macString)) {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (checkPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
                    // With no WifiManager or no connection info, macString keeps the preference
                    // value, which may be null.
                    WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        macString = wifiInfo.getMacAddress();
                        if (macString != null && macString.length() > 0) {
                            StorageTools.savePreference(context, "mac_address", macString);
                        } else {
                            macString = "";
                            MyLog.e("获取到的mac address为null.");
                        }
                    }
                } else {
                    MyLog.e("Could not get mac address.[no permission " + "android.permission.ACCESS_WIFI_STATE");
                }
            } catch (Exception e) {
                MyLog.e("Could not get mac address：" + e.toString());
            }
        }
        return macString;
    }

    /**
     * 检查是否存在该权限
     * 
     * @param context
     * @param permission
     * @return
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        try {
            // A denied permission and an exception both give false; only an explicit grant gives
            // true.
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                MyLog.e("no permission");
            } else {
                result = true;
            }
        } catch (Exception e) {
            MyLog.e("exception occured in checkPermission method:" + e.toString());
        }
        return result;
    }

    /**
     * Get IMEI of the android.
     * 
     * @param context
     *            : context of the activity.
     * @return IMEI.
     */
    public static String getIMEI(Context context) {
        String imei = StorageTools.getHeaderPreference(context, "imei");
        if (TextUtils.isEmpty(imei)) {
            try {
                final TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(
                        Context.TELEPHONY_SERVICE);
                // The call can throw, for example without phone-state permission; the catch then
                // leads to the empty-string return below.
                imei = tm.getDeviceId();
                if (imei != null && imei.length() > 0) {
                    StorageTools.savePreference(context, "imei", imei);
                    return imei;
                }

            } catch (Exception e) {
                MyLog.e(e.toString());
            }
            // Reached on an exception or an empty ID. "" is returned unsaved, so each later call
            // queries the device again.
            imei = "";
        }
        return imei;
    }
}
