/*
 * Holds Alipay's raw answer string and splits key=value pairs into a JSONObject. toString gives
 * back the string unchanged.
 */
package com.youku.laifeng.module.recharge.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer string of Alipay's PayTask: key={value} pairs split by ";".
 */
public class AlipayResult {
    /**
     * The raw string is kept as given, and toString returns it.
     */
    private final String mResult;

    public AlipayResult(String result) {
        mResult = result;
    }

    /** "resultStatus={9000};memo={}" split by ";" gives {"resultStatus":"{9000}","memo":"{}"}. */
    public JSONObject string2JSON(String src, String split) {
        JSONObject json = new JSONObject();
        // A null source gives an empty object, not null.
        if (src == null) {
            return json;
        }
        try {
            // String.split takes a regular expression, so a separator with regex meaning, such as
            // "|", must be escaped by the caller.
            for (String pair : src.split(split)) {
                int eq = pair.indexOf('=');
                // eq > 0 skips pairs with no '=' and pairs with an empty key, such as "=x".
                if (eq > 0) {
                    // The key is trimmed, but the value is kept as is, braces included. For
                    // example, "memo={}" gives "memo" mapped to "{}".
                    json.put(pair.substring(0, eq).trim(), pair.substring(eq + 1));
                }
            }
        } catch (JSONException e) {
            // A JSONException ends the loop, and the pairs already put are still returned.
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return mResult;
    }
}
