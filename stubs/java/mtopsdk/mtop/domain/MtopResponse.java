// Stand-in for the mtop SDK (mtopsdk): a gateway answer {"api","v","ret":["CODE::msg"],"data":{}}.
package mtopsdk.mtop.domain;

import org.json.JSONArray;
import org.json.JSONObject;

public class MtopResponse {
    public static final String SUCCESS = "SUCCESS";
    public static final String NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";

    private String api;
    private String v;
    private String retCode;
    private String retMsg;
    private int responseCode;
    private JSONObject dataJsonObject;
    private String body;

    public MtopResponse(String api, String v) {
        this.api = api;
        this.v = v;
    }

    /** Fills the response from the HTTP status and body the gateway sent. */
    public void parse(int httpCode, String body) {
        this.responseCode = httpCode;
        this.body = body;
        try {
            JSONObject json = new JSONObject(body);
            JSONArray ret = json.optJSONArray("ret");
            String first = ret != null && ret.length() > 0 ? ret.optString(0) : "";
            int sep = first.indexOf("::");
            retCode = sep >= 0 ? first.substring(0, sep) : first;
            retMsg = sep >= 0 ? first.substring(sep + 2) : "";
            dataJsonObject = json.optJSONObject("data");
        } catch (Exception e) {
            retCode = "ANDROID_SYS_JSONDATA_PARSE_ERROR";
            retMsg = String.valueOf(e.getMessage());
        }
    }

    public void setNetworkError(String message) {
        responseCode = -1;
        retCode = NETWORK_ERROR;
        retMsg = message;
    }

    public String getApi() {
        return api;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public JSONObject getDataJsonObject() {
        return dataJsonObject;
    }

    public String getBody() {
        return body;
    }

    public boolean isApiSuccess() {
        return SUCCESS.equals(retCode);
    }

    /** Network, gateway or parse failure, as opposed to a business error the api returned. */
    public boolean isSystemError() {
        return responseCode < 200 || responseCode >= 300 || retCode == null
                || retCode.startsWith("ANDROID_SYS") || retCode.startsWith("FAIL_SYS");
    }
}
