// Stand-in for WindVane (android.taobao.windvane): the JSON result a plugin hands back to the page.
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class WVResult {
    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";

    private final JSONObject mData = new JSONObject();
    private String mResult = FAIL;

    public void setResult(String result) {
        mResult = result;
    }

    public void addData(String key, String value) {
        put(key, value);
    }

    public void addData(String key, int value) {
        put(key, value);
    }

    private void put(String key, Object value) {
        try {
            mData.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public String getResult() {
        return mResult;
    }

    public String toJsonString() {
        try {
            JSONObject o = new JSONObject(mData.toString());
            o.put("ret", mResult);
            return o.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
