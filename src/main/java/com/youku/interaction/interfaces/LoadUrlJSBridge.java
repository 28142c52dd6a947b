/*
 * Lets page script open a URL, either in the same WebView or in a new interaction WebView screen.
 * loadUrl reports at once whether the url field was non-empty, then posts the navigation to the
 * WebView's thread, where only http and https URLs go further. For the hudong source,
 * getHudongBundle adds device, user and layout header info to the launch extras.
 */
package com.youku.interaction.interfaces;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.baseproject.utils.Logger;
import com.webviewsdk.R;
import com.youku.interaction.utils.WebViewUtils;
import com.youku.service.YoukuService;
import com.youku.service.data.IYoukuDataSource;
import com.youku.usercenter.passport.api.Passport;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoadUrlJSBridge extends SimpleYoukuJSBridge {

	protected static final String ORIENTATION = "orientation";
	protected static final String DST = "dst";
	protected static final String HEIGHT = "height";
	protected static final String WIDTH = "width";
	protected static final String URL = "url";
	protected static final String SOURCE = "source";
	protected static final String OVERRIDE = "shouldOverride";

	protected static final String SRC_JUHAI = "juhai";
	protected static final String SRC_HUDONG = "hudong";

	protected static final int PARAMS_JS_LOAD_URL_DST_HALF = 2;

	protected static final int ORIENTATION_UNSPECIFIED = 0;
	protected static final int ORIENTATION_PORTRAIT = 1;
	protected static final int ORIENTATION_LANDSCAPE = 2;

	private static final String TAG = "YKWeb.LoadUrlJSBridge";

	private Activity mActivity;
	private WebView mWebView;

	public LoadUrlJSBridge(Activity activity, WebView webView) {
		mActivity = activity;
		mWebView = webView;
	}

	@JavascriptInterface
	public String loadUrl(final String params) {

		Map<String, Object> paramsMap = new HashMap<>(2);

		JSONObject json = generateJsonObject(params);

		final String url = json.optString(URL);
		final boolean shouldOverrideUrl = json.optBoolean(OVERRIDE);
		json.optInt(WIDTH, -1);
		json.optInt(HEIGHT, -1);
		final String source = json.optString(SOURCE);
		json.optInt(DST, -1);
		json.optInt(ORIENTATION, ORIENTATION_UNSPECIFIED);

		if (TextUtils.isEmpty(url)) {
			paramsMap.put("error", -1);
		} else {
			paramsMap.put("error", 1);

			// The JS call arrives on a background thread, so the WebView work is posted to its own
			// thread.
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					final Uri uri = Uri.parse(url);
					final String scheme = uri.getScheme();
					if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
						return;
					}

					// shouldOverride true loads in place; false, also the default when the key is
					// absent, opens a new screen.
					if (shouldOverrideUrl) {

						Logger.e(TAG, "在当前WebView加载url");

						mWebView.loadUrl(url);
					} else {
						Bundle extraBundle = new Bundle();
						if (SRC_HUDONG.equals(source)) {
							extraBundle.putAll(getHudongBundle());
						}
						WebViewUtils.launchInteractionWebView(mActivity, url, extraBundle);
					}
				}
			});
		}
		return WebViewUtils.generateParamsStr(paramsMap);
	}

	public Bundle getHudongBundle() {
		Bundle extra = new Bundle();

		Bundle headerInfo = new Bundle();
		
		WindowManager wm = (WindowManager) mWebView.getContext().getSystemService(Context.WINDOW_SERVICE);  
		int dwidth = wm.getDefaultDisplay().getWidth();  
		int dheight = wm.getDefaultDisplay().getHeight();  

		Map<String, Object> headers = new HashMap<>(12);
		headers.put("platform", "10");
		headers.put("platform_type", "102");
		headers.put("device", "2");
		headers.put("Sc", "1");
		// Written height first, e.g. "1920x1080" for a display 1080 wide and 1920 tall.
		headers.put("resolution", dheight + "x" + dwidth);
		headers.put("device_sys", "1");
		
		try {
			
			IYoukuDataSource dataSource = (IYoukuDataSource)YoukuService.getService(IYoukuDataSource.class);
			if(dataSource != null){
				
				// All data-source headers are skipped if the service is absent; a throw midway
				// keeps those already put and is only logged.
				headers.put("userAgent", URLEncoder.encode(dataSource.getUserAgent()));
				headers.put("uid", Passport.getUserInfo() != null ? Passport.getUserInfo().mYoukuUid : "");
				headers.put("guid", dataSource.getGUID());
				
				String deviceType = "1";
				if (dataSource.isTablet()) {
				
					deviceType = "2";
				} 
				headers.put("device_type", deviceType);
			}
		} catch (Throwable t) {
			Logger.d(TAG, t);
		}
		
		// getDimension returns pixel sizes as floats, so these headers carry Float values.
		float more_button_width = mWebView.getResources().getDimension(R.dimen.detail_card_more_image_width);
		float more_button_height =  mWebView.getResources().getDimension(R.dimen.detail_card_title_height);
		Logger.d(TAG, more_button_width + ">>>" + more_button_height);
		headers.put("more_button_width", more_button_width);
		headers.put("more_button_height", more_button_height);

		String headersStr = WebViewUtils.generateHeaderParamsStr(headers);

		headerInfo.putString("youku-header", headersStr);

		extra.putBundle("KEY_EXTRA_SET_DEVICE_INFO", headerInfo);

		return extra;
	}

}
