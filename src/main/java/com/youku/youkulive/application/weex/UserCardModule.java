/*
 * Lets Weex JS open a user card. showUserCard posts the work to a WeakHandler. launchUserCard then
 * copies known keys from the params map into a NewUserCardUserInfo and starts
 * NewUserCradEduActivity with the Weex instance's context. Keys that are absent leave the info's
 * defaults, and a null map launches nothing.
 */
package com.youku.youkulive.application.weex;

import android.text.TextUtils;

import com.badoo.mobile.util.WeakHandler;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.module.roomwidgets.showlive.usercard.NewUserCradEduActivity;
import com.youku.laifeng.usercard.live.portrait.data.NewUserCardUserInfo;

import java.util.Map;

public class UserCardModule extends WXModule {


	private static final String TAG = "UserCardModule";
	WeakHandler handler = new WeakHandler();

	@JSMethod(uiThread = true)
	public void showUserCard(final Map<String, String> params) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				launchUserCard(params);
			}
		});
	}




	private void launchUserCard(Map<String, String> params) {
		if (params != null) {
			NewUserCardUserInfo userInfo = new NewUserCardUserInfo();
			// userId, fans and attention are converted with StringUtils.parse2Long; isBan alone is
			// parsed below with Long.parseLong.
			if (params.containsKey("userId")) {
				userInfo.u = StringUtils.parse2Long(params.get("userId"));
			}
			if (params.containsKey("nickName")) {
				userInfo.n = params.get("nickName");
			}
			if (params.containsKey("faceUrl")) {
				userInfo.f = params.get("faceUrl");
			}
			if (params.containsKey("fans")) {
				userInfo.fs = StringUtils.parse2Long(params.get("fans"));
			}
			if (params.containsKey("attention")) {
				userInfo.atn = StringUtils.parse2Long(params.get("attention"));
			}
			if (params.containsKey("isBan")) {
				String isban = params.get("isBan");
				// An empty isBan is skipped. An unparsable value is printed and leaves ib at its
				// default.
				if (!TextUtils.isEmpty(isban)) {
					try {
						userInfo.ib = Long.parseLong(isban);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
			// The card is always opened with the user-list origin key, whichever params were
			// given.
			NewUserCradEduActivity.launchFromRoomIn(mWXSDKInstance.getContext(), NewUserCradEduActivity.KEY_FROMWHERE_USERLIST, userInfo);
		}

	}


}
