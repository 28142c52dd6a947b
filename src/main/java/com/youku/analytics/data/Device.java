/*
 * Process-wide set of device and app fields: every member is static, so all readers share one
 * copy. Strings stay null and the ints ht and wt stay 0 until assigned.
 */
package com.youku.analytics.data;

/**
 * Device and app information collected at init (Tools.getInitInfo) and sent with the statistics.
 */
public class Device {
    public static String appname;
    public static String pid;
    public static String appver;
    public static String brand;
    public static String btype;
    public static String os_ver;
    public static int ht;
    public static int wt;
    public static String imei;
    public static String imsi;
    public static String mac;
    public static String guid;
    public static String uuid;
    public static String gdid;
    public static String rguid;
    public static String network;
    public static String operator;
    public static String deviceid;
}
