/*
 * Two jobs share this class. Refercode parsing uses isRefercodeRight to guard getSpm, and
 * getRefercodeForSpm expects a code that passes it. Carrying click arguments forward means
 * setLastControlArgsMap renames a click's keys into a fresh map and shifts the old one to
 * pre-last. The two maps are swapped rather than edited, under the class lock, so a reference
 * fetched earlier keeps its old contents. The print helpers log only in debug mode.
 */
package com.youku.analytics.utils;

import android.text.TextUtils;

import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

/**
 * UT helpers: refercode parsing, and the arguments of the last control click that are handed to
 * the next page (spm-url, track_info, scg_id, scm, utparam-url).
 */
public class UtSdkTools {
    private static final String TAG = "Youku_Analytics_UT";

    /**
     * Both start empty, so readers see an empty map before the first click is recorded.
     */
    private static HashMap<String, String> sLastControlArgsMap = new HashMap<String, String>();
    private static HashMap<String, String> sPreLastControlArgsMap = new HashMap<String, String>();
    private static String sPageForVV;
    private static String sUtparamCnt;
    private static String sVvlink;

    /**
     * Returns the live map, not a copy; it stays current only until the next setLastControlArgsMap
     * swaps in a new one.
     */
    public static synchronized HashMap<String, String> getLastControlArgsMap() {
        return sLastControlArgsMap;
    }

    public static synchronized HashMap<String, String> getPreLastControlArgsMap() {
        return sPreLastControlArgsMap;
    }

    /**
     * The click's spm, track_info, scg_id, scm and utparam become the next page's spm-url,
     * track_info, scg_id, scm and utparam-url; the previous map is kept as the pre-last one.
     */
    public static synchronized void setLastControlArgsMap(HashMap<String, String> argsMap) {
        // Built fresh on every call, even for null input, so the shift below always happens: a
        // null argsMap empties last and moves the old last to pre-last. Example: {spm=a.b.c.d,
        // scm=""} becomes {spm-url=a.b.c.d}, because putIfPresent drops the empty scm.
        HashMap<String, String> last = new HashMap<String, String>();
        if (argsMap != null) {
            putIfPresent(last, "spm-url", argsMap.get("spm"));
            putIfPresent(last, "track_info", argsMap.get("track_info"));
            putIfPresent(last, "scg_id", argsMap.get("scg_id"));
            putIfPresent(last, "scm", argsMap.get("scm"));
            putIfPresent(last, "utparam-url", argsMap.get("utparam"));
        }
        // The old last must be saved before it is replaced, or pre-last would end up equal to the
        // new map.
        sPreLastControlArgsMap = sLastControlArgsMap;
        sLastControlArgsMap = last;
    }

    public static void setLastControlArgsMap(String referCode) {
        // A null or malformed refercode comes back unchanged from getSpm; a null one is then
        // dropped by putIfPresent, which leaves last empty.
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("spm", getSpm(referCode));
        setLastControlArgsMap(args);
    }

    private static void putIfPresent(Map<String, String> map, String key, String value) {
        // Null and empty values are skipped alike, so no key ever maps to an empty string.
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    /**
     * A refercode is at least four dot-separated non-empty parts: a.b.c.d[...].
     */
    public static boolean isRefercodeRight(String referCode) {
        if (TextUtils.isEmpty(referCode)) {
            return false;
        }
        // Example: "a.b.c.d_1.e" passes, while "a.b.c", "a..c.d" and "a.b.c." fail; the last one
        // fails because the -1 limit keeps its empty fourth part.
        String[] parts = referCode.split("\\.", -1);
        if (parts.length < 4) {
            return false;
        }
        // Only the first four parts must be non-empty; later ones may be empty, so "a.b.c.d."
        // passes.
        for (int i = 0; i < 4; i++) {
            if (parts[i].length() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first three parts (a.b.c), the key of UTMapContainer.
     */
    public static String getRefercodeForSpm(String referCode) {
        // Expects at least three parts: fewer make the index lookups throw, and null throws on
        // split. Example: "a.b.c.d" gives "a.b.c".
        String[] parts = referCode.split("\\.");
        return parts[0] + "." + parts[1] + "." + parts[2];
    }

    /**
     * The first four parts (a.b.c.d); the position part ends at the first '_'.
     */
    static String getSpm(String referCode) {
        // Invalid input, null included, is returned as it is rather than trimmed.
        if (!isRefercodeRight(referCode)) {
            return referCode;
        }
        // Splitting without a limit still yields parts[3], since the check above proved that the
        // first four parts are non-empty.
        String[] parts = referCode.split("\\.");
        String d = parts[3];
        int cut = d.indexOf('_');
        // The test is cut > 0, not >= 0, so a '_' in first position is kept. Example:
        // "a.b.c.d_3.x" gives "a.b.c.d", while "a.b.c._3" stays "a.b.c._3".
        if (cut > 0) {
            d = d.substring(0, cut);
        }
        return parts[0] + "." + parts[1] + "." + parts[2] + "." + d;
    }

    public static void transferYoukuPageClickRefercodeAndExtend2UtArgs(String referCode, HashMap<String, String> nextEv,
                                                                     UTHitBuilders.UTControlHitBuilder builder) {
        // spm is set first and nextEv afterwards, so an spm key inside nextEv is applied last.
        builder.setProperty("spm", getSpm(referCode));
        if (nextEv != null) {
            builder.setProperties(nextEv);
        }
    }

    public static void transferFromMap2Builder(HashMap<String, String> argsMap, UTHitBuilders.UTControlHitBuilder builder) {
        if (argsMap != null) {
            builder.setProperties(argsMap);
        }
    }

    /**
     * Written under the class lock, like the argument maps.
     */
    public static synchronized void setPageForVV(String pageName) {
        sPageForVV = pageName;
    }

    public static synchronized void setUtparamCnt(String utparamCnt) {
        sUtparamCnt = utparamCnt;
    }

    public static synchronized void setVvlink(String vvlink) {
        sVvlink = vvlink;
    }

    public static void printUtPageData(String pageName, Map<String, String> pageProperty, HashMap<String, String> extras) {
        Log.d(TAG, "page=" + pageName + " properties=" + pageProperty + " extras=" + extras);
    }

    public static void printUtControlData(String pageName, String controlName, HashMap<String, String> nextEv,
                                          UTHitBuilders.UTControlHitBuilder builder) {
        // The whole message, builder.build() included, is assembled before Log.d checks debug
        // mode, so build runs on every call.
        Log.d(TAG, "page=" + pageName + " control=" + controlName + " args=" + nextEv + " hit=" + builder.build());
    }

    public static void printUtCustomData(String page, int eventId, String arg1, String arg2, String arg3,
                                         Map<String, String> hitMap) {
        Log.d(TAG, "page=" + page + " eventId=" + eventId + " arg1=" + arg1 + " arg2=" + arg2 + " arg3=" + arg3
                + " args=" + hitMap);
    }
}
