/*
 * Exposes JavaScript-callable methods to a page hosted in a WebViewWrapper. Each does its native
 * work and then returns the base bridge's result for the same params. These calls arrive on a
 * background thread, so UI work is posted to the wrapper or run on the activity's UI thread.
 * Location results are posted to the WebView and delivered through the geolocationCallback JS
 * function, and log uploads run on a new thread.
 */
package com.youku.interaction.interfaces;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.baseproject.utils.Logger;
import com.taobao.tlog.adapter.TLogFileUploader;
import com.youku.interaction.utils.WebViewUtils;
import com.youku.interaction.views.WebViewWrapper;
import com.youku.service.YoukuService;
import com.youku.service.data.IYoukuDataSource;
import com.youku.taopiaopiao.dao.LocationManager;
import com.youku.taopiaopiao.data.LocationInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionJSBridge extends SimpleYoukuJSBridge {
	/**
	 * Held for the bridge's lifetime; supplies the context, the WebView and the share-info slot.
	 */
	private WebViewWrapper mWrapper;

    public ActionJSBridge(WebViewWrapper wrapper) {
		mWrapper = wrapper;
    }

	/**
	 * web端 调用结束和返回
	 */
	@JavascriptInterface
	public String closeActivity(final String params) {
		// Only an IWebViewActivity host is finished; for any other host only the base result is
		// returned. The result code comes from the JSON "result" field, -1 (RESULT_OK) when
		// absent, so {"result":0} sets 0.
		if (mWrapper.getContext() instanceof IWebViewActivity) {
			mWrapper.post(new Runnable() {
				@Override
				public void run() {
					try {
						Activity mActivity = (Activity) mWrapper.getContext();
						JSONObject json = generateJsonObject(params);
						int result = json.optInt("result", -1);
						mActivity.setResult(result);
						mActivity.finish();
					} catch (Exception e) {
						Logger.e("YKWeb.YoukuJSBridge", e);
					}
				}
			});
		}
		return super.closeActivity(params);
	}

	@JavascriptInterface
	public String setShareInfo(final String params) {

		// Missing keys become empty strings through optString, so a partial payload still replaces
		// the whole share info.
		JSONObject json = generateJsonObject(params);

		WebViewWrapper.ShareInfo shareInfo = new WebViewWrapper.ShareInfo();
		shareInfo.title = json.optString("title");
		shareInfo.url = json.optString("url");
		shareInfo.image = json.optString("image");

		mWrapper.setShareInfo(shareInfo);

		return super.setShareInfo(params);
	}

	@JavascriptInterface
	public String setTitleBar(final String params) {

		if (mWrapper.getContext() instanceof IWebViewActivity) {
			final AppCompatActivity activity = (AppCompatActivity) mWrapper.getContext();
			//在UI线程操作标题栏
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JSONObject json = generateJsonObject(params);
					// Each flag defaults to true, so an empty payload shows the bar and all three
					// menu items, while an empty titleText leaves the current title.
					boolean isShow = json.optBoolean("isShow", true);
					if (isShow) {
						activity.getSupportActionBar().show();
					} else {
						activity.getSupportActionBar().hide();
					}
					String titleText = json.optString("titleText", "");
					if (!TextUtils.isEmpty(titleText)) {
						activity.setTitle(titleText);
					}
					((IWebViewActivity) activity).setMoreMenu(
							json.optBoolean("showShare", true),
							json.optBoolean("showCopy", true),
							json.optBoolean("showWeb", true));
				}
			});
		}
		return super.setTitleBar(params);
	}

	@JavascriptInterface
	public String getGeolocation(final String params) {
		final Context context = mWrapper.getContext().getApplicationContext();
		LocationManager.getInstance(context).getLocationInfo(context, new LocationManager.LocationCallback() {
			@Override
			public void onCallbackSuccess(final LocationInfo info) {
				// Success sends error 1 with longitude and latitude; failure sends only error -1.
				// Both reach geolocationCallback through a post to the WebView, and nothing is
				// sent if the WebView is gone.
				if (mWrapper != null && info != null) {
					final Map<String, Object> paramsMap = new HashMap<>(3);
					paramsMap.put("error", 1);
					paramsMap.put("longitude", info.longitude);
					paramsMap.put("latitude", info.latitude);
					final WebView webView = mWrapper.getWebView();
					if (webView != null) {
						webView.post(new Runnable() {
							@Override
							public void run() {
								WebViewUtils.loadJS(webView, "geolocationCallback", paramsMap);
							}
						});
					}
				}
			}

			@Override
			public void onCallbackFail(String error) {
				if (mWrapper != null) {
					final Map<String, Object> paramsMap = new HashMap<>(1);
					paramsMap.put("error", -1);

					final WebView webView = mWrapper.getWebView();
					if (webView != null) {

						webView.post(new Runnable() {
							@Override
							public void run() {
								WebViewUtils.loadJS(webView, "geolocationCallback", paramsMap);
							}
						});
					}
				}
			}
		});
		return super.getGeolocation(params);
	}

	@JavascriptInterface
	public String startDiagnose(final String params) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				String content;
				try {
					// Invalid JSON ends the thread without uploading; a missing content key yields
					// an empty string.
					JSONObject json = new JSONObject(params);
					content = json.optString("content");
				} catch (JSONException e) {
					return ;
				}

				if (null == content) {
					return ;
				}

				Logger.d("YKWeb.YoukuJSBridge", "TLogFileUploader.uploadLogFile");

				HashMap<String, Object> logExt = new HashMap<>(4);
				logExt.put("type", "feedback");
				try {
					
					// The utdid is added only when the data source is available; a failure looking
					// it up is logged and the upload goes on without it.
					IYoukuDataSource dataSource = (IYoukuDataSource)YoukuService.getService(IYoukuDataSource.class);
					if(dataSource != null){
						
						logExt.put("utdid", dataSource.getUtdid());
					}
				} catch (Throwable t) {
					Logger.d("YKWeb.YoukuJSBridge", t);
				}
				logExt.put("title", "");
				logExt.put("content", content.trim());
				TLogFileUploader.uploadLogFile(mWrapper.getContext(), logExt, null);
			}
		}).start();

		return super.startDiagnose(params);
	}
}
