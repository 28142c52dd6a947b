/*
 * Reads typed values from a single remote config group by fetching each value as a string and
 * parsing it locally. The default is handed to the lookup in string form, so a missing key yields
 * a string that parses back to defValue.
 */
package com.youku.laifeng.module.room.livehouse.viewer.helper;

import com.taobao.orange.OrangeConfig;

/**
 * Typed reads from the GARBETO_ABTEST_DEV remote config group. Each getter returns defValue when
 * the key is null, the value fails to parse, or the config call throws.
 */
public class OrangeUtil {
    public static final String LIVE_GROUP_NAME = "GARBETO_ABTEST_DEV";

    public static long getLong(String key, long defValue) {
        long result = defValue;
        try {
            if (key != null) {
                // String.valueOf(defValue) is the lookup fallback; for example, a missing key with
                // defValue 5 returns "5", which parses to 5.
                String value = OrangeConfig.getInstance().getConfig(LIVE_GROUP_NAME, key, String.valueOf(defValue));
                // A non-numeric value such as "abc" throws NumberFormatException, which is caught
                // below and leaves result at defValue.
                result = Long.parseLong(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getInt(String key, int defValue) {
        int result = defValue;
        try {
            if (key != null) {
                String value = OrangeConfig.getInstance().getConfig(LIVE_GROUP_NAME, key, String.valueOf(defValue));
                result = Integer.parseInt(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static double getDouble(String key, double defValue) {
        double result = defValue;
        try {
            if (key != null) {
                String value = OrangeConfig.getInstance().getConfig(LIVE_GROUP_NAME, key, String.valueOf(defValue));
                // Accepts any Double.parseDouble syntax, so a value of "1e3" yields 1000.0.
                result = Double.parseDouble(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static float getFloat(String key, float defValue) {
        float result = defValue;
        try {
            if (key != null) {
                String value = OrangeConfig.getInstance().getConfig(LIVE_GROUP_NAME, key, String.valueOf(defValue));
                result = Float.parseFloat(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getString(String key, String defValue) {
        String result = defValue;
        try {
            if (key != null) {
                // Nothing is parsed here, so whatever string the config returns, including
                // defValue itself when the key is absent, passes through unchanged.
                result = OrangeConfig.getInstance().getConfig(LIVE_GROUP_NAME, key, defValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
