package com.youku.analytics.utils;

import java.util.HashMap;

/**
 * Refercode (spm a.b.c) to UT page and control names. Only refercodes listed here are reported
 * by AnalyticsAgent.pageClick.
 */
public class UTMapContainer {
    public static final HashMap<String, String> spmMap = new HashMap<String, String>();
    public static final HashMap<String, String> pageNameMap = new HashMap<String, String>();
    public static final HashMap<String, String> pluginMap = new HashMap<String, String>();
}
