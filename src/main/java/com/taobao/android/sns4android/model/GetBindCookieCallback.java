/*
 * Extends the common callback with the two extra outcomes of the bind-cookie request made by
 * SNSBusiness.
 */
package com.taobao.android.sns4android.model;

import com.ali.user.mobile.model.CommonCallback;

public interface GetBindCookieCallback extends CommonCallback{
	public void onUnbind(String h5Url);
	public void onIVCheck(String h5Url, String token, String scene);
}
