/*
 * Holds the three ACCS app keys that AccsHelper.getAppKey chooses between by environment mode.
 */
package com.youku.youkulive.application.taobaosdk.constants;

public class TLogConstants {
    public static String ACCS_APPKEY = "YOUR_ACCS_APPKEY";
    public static String ACCS_APPKEY_PREVIEW = "YOUR_ACCS_APPKEY";
    public static String ACCS_APPKEY_TEST = "YOUR_ACCS_APPKEY";
}
