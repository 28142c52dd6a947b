/*
 * Sends a check report to a fixed stats endpoint. reportCheckResult fills a ReportDataInfo,
 * serializes it to JSON with FastJsonTools, and posts that JSON through postSync as the single
 * form field "params". The caller gets no result. Every failure is printed and swallowed,
 * including a non-success response.
 */
package com.youku.youkulive.application.user;

import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CheckReporter {
	private static String TAG = "CheckReporter";
	private static String API = "http://stats.example/v1/log/check_report";


	public static void reportCheckResult(long user_id, String reportDesc) {
		ReportDataInfo reportInfo = new ReportDataInfo();
		reportInfo.user_id = user_id;
		reportInfo.app_version = Utils.getEasyVersionName();
		reportInfo.os_version = "Android";
		reportInfo.app_id = 101;
		reportInfo.report_desc = reportDesc;
		String errorStr = FastJsonTools.serialize(reportInfo);
		try {
			String url = API;
			Map<String, String> params = new HashMap<>();
			params.put("params", errorStr);
			LFHttpClient.OkHttpResponse<String> response = LFHttpClient.getInstance().postSync(null, url, params, String.class);
			// A non-success response is turned into an IOException so it reaches the same catch
			// block as other errors.
			if (!response.isSuccess()) {
				throw new IOException("Unexpected code " + response);
			}
			String res = response.responseBody;
			MyLog.d(TAG, "report check " + res);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * app_id defaults to 101, and reportCheckResult also sets it to 101 explicitly. ext is never
	 * set, so it serializes as an empty string.
	 */
	private static class ReportDataInfo implements Serializable {
		public long user_id = 0;
		public String app_version = "";
		public String os_version = "";
		public int app_id = 101;
		public String report_desc = "";
		public String ext = "";
	}


}
