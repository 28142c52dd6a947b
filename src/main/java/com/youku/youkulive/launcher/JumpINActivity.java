/*
 * Trampoline for incoming deep links: it reads the intent's data URI, tests it against protocol
 * constants in a fixed order, and hands on the first match. Most links become a numeric type for
 * fetchJumpLogic, which opens SplashActivity, posts the inner recharge event, or posts the raw
 * link as an AppProtocolEvent on EventBus. Webview links go to fetchJumpWebView, which may build
 * an identity-verification page URL. Unmatched links close the screen at once, and onStop closes
 * it whenever another screen hides it, so it is not kept in the back stack.
 */
package com.youku.youkulive.launcher;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.youku.laifeng.baselib.commonwidget.webview.LfJavaScriptMethod;
import com.youku.laifeng.baselib.constant.LaifengProtocol;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.utils.userverify.UserVerify;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.module.webview.WebViewActivity;
import com.youku.youkulive.R;
import com.youku.youkulive.service.LoginService;
import com.youku.youkulive.service.YKLiveService;

import java.net.URLEncoder;

import de.greenrobot.event.EventBus;

public class JumpINActivity extends Activity {

    /**
     * Value of the link's type query parameter that selects the verification page in
     * fetchJumpWebView; the match is case-sensitive.
     */
    private static final String TYPE_ZHIMA_VERIFY = "zhimaVerify";
    private static final String TAG = "JumpINActivity";
    private int mType = -1;
    private String mUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String uriString = intent.getDataString();

        // Replacing null with an empty string lets every contains and equals test below run
        // without a null check.
        if (uriString == null) {
            uriString = "";
        }

        // Branches are tested top to bottom with contains, so a link holding more than one
        // constant takes the earliest branch; moving a branch changes where such links go.
        if (uriString.contains(LaifengProtocol.GARBETO_PROTOCOL_JUMPTOROOM_OUTER)) {
            // 进入直播间
            String substring = uriString
                    .substring(LaifengProtocol.GARBETO_PROTOCOL_JUMPTOROOM_OUTER.length());
            int type;
            if (!TextUtils.isEmpty(substring)) {
                type = 0;
            } else {
                type = 1;
            }
            fetchJumpLogic(type, uriString);

        } else if (uriString.contains(LaifengProtocol.GARBETO_PROTOCOL_SOMEONEPAGE_OUTER)) {
            Uri uri = Uri.parse(uriString);
            // 根据uri拿获取用户id
            try {
                // parseId reads the last path segment as a number; a non-numeric segment is only
                // logged, and type 7 is dispatched either way.
                long id = ContentUris.parseId(uri);
                String userId = String.valueOf(id);
            } catch (NumberFormatException e) {
                MyLog.d(TAG, "user id is not a number, uriString= " + uriString);
            }
            fetchJumpLogic(7, uriString);

        } else if (uriString.contains(LaifengProtocol.GARBETO_PROTOCOL_HOME_OUTER)) {
            // 跳转首页
            fetchJumpLogic(6, uriString);

        }  else if(uriString.contains(LaifengProtocol.GARBETO_PROTOCOL_FANSWALL)) {
            fetchJumpLogic(5, uriString);

        } else if (uriString.contains(LaifengProtocol.GARBETO_PROTOCOL_JUMPTOROOM_INNER)) {
            // 站内进入直播间
            fetchJumpLogic(0, uriString);

        } else if (uriString.equals(LaifengProtocol.GARBETO_PROTOCOL_ACTIVITY_HOME)
                || uriString.equals(LaifengProtocol.GARBETO_PROTOCOL_ACTIVITY_PLAZA)
                || uriString.equals(LaifengProtocol.GARBETO_PROTOCOL_ACTIVITY_TRAILERS)
                || uriString.equals(LaifengProtocol.GARBETO_PROTOCOL_ACTIVITY_ATTENTION)) {

            // These four links must match exactly rather than by contains; each maps to an index,
            // for example plaza gives "1" and attention gives "3", sent with type 2.
            String param = "0";
            if (uriString.equals(LaifengProtocol.GARBETO_PROTOCOL_ACTIVITY_HOME)) {
                param = "0";
            } else if (uriString.equals(LaifengProtocol.GARBETO_PROTOCOL_ACTIVITY_PLAZA)) {
                param = "1";
            } else if (uriString.equals(LaifengProtocol.GARBETO_PROTOCOL_ACTIVITY_TRAILERS)) {
                param = "2";
            } else if (uriString.equals(LaifengProtocol.GARBETO_PROTOCOL_ACTIVITY_ATTENTION)) {
                param = "3";
            }
            fetchJumpLogic(2, param);
        } else if (uriString.contains(LaifengProtocol.GARBETO_PROTOCOL_JUMPTOREPLAY_OUTER)) {
            fetchJumpLogic(10, uriString);

        } else if (uriString.contains(LaifengProtocol.GARBETO_PROTOCOL_VIDEO)) {
            fetchJumpLogic(11, uriString);

        } else if (uriString.contains(LaifengProtocol.GARBETO_SHORTVIDEO)) {
            fetchJumpLogic(12, uriString);

        } else if (uriString.contains(LaifengProtocol.GARBETO_PROTOCOL_TOPIC_ALL)) {
            fetchJumpLogic(13, uriString);

        } else if (uriString.contains(LaifengProtocol.GARBETO_PROTOCOL_TOPIC_DETIAL)) {
            fetchJumpLogic(14, uriString);

        } else if (uriString.contains(LaifengProtocol.GARBETO_PROTOCOL_LIVE_TOPIC_DETAIL)) {
            fetchJumpLogic(15, uriString);

        } else if (uriString.contains(LaifengProtocol.GARBETO_PROTOCOL_WEBVIEW_OUTER)
                || uriString.contains("youkulive://webview")) {
            fetchJumpWebView(uriString);
            finish();

        } else if (uriString.contains("youkulive://actorroom")) {
            LoginService mLoginService = YKLiveService.getService(LoginService.class);
            // The actor room link opens the launcher, which itself chooses between the actor room
            // and login from the login state.
            Intent intenttemp = new Intent(JumpINActivity.this, SplashActivity.class);
            startActivity(intenttemp);
            finish();
        } else if (uriString.contains(LaifengProtocol.GARBETO_PROTOCOL_RECHARGE)) {
            // 跳转到充值界面
            fetchJumpLogic(16, uriString);
        } else if (uriString.contains(LaifengProtocol.GARBETO_PROTOCOL_VIDEO_CHAT_LIST)) {
            // 跳转到视频交友列表页
            fetchJumpLogic(17, uriString);
        } else if (uriString.contains(LaifengProtocol.GARBETO_PROTOCOL_QUIZ_HOME)) {
            // 跳转到近期答题首页
            fetchJumpLogic(18, uriString);
        } else {
            // Links that match no branch close the screen without opening anything.
            finish();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Only links whose type query parameter is zhimaVerify open a page; other types just close the
     * screen, and an empty string returns without finishing, leaving that to the caller.
     */
    private void fetchJumpWebView(String uriString) {
        if (!TextUtils.isEmpty(uriString)) {
            MyLog.d(TAG, "zhimaVerify uriString= " + uriString);
            MyLog.d("VerifyDebug", "zhimaVerify uriString= " + uriString);
            Uri uri = Uri.parse(uriString);
            String webType = uri.getQueryParameter("type");
            //如果是实名认证类型或支付宝实名认证
            if (TYPE_ZHIMA_VERIFY.equals(webType)) {
                MyLog.d("VerifyDebug", "TYPE_ZHIMA_VERIFY ");
                // The page URL is this base plus optional certifyId, bizType, sign and params
                // pieces, each URL-encoded and ending in &, so appName goes last with no
                // separator. Example: certifyId "a b", no bizType, sign "s" and no params give
                // base + certifyId=a+b&sign=s&appName=youlive.
                String webUrl = RestAPI.getInstance().LF_ALIPAY_VERIFY;
                String sign = uri.getQueryParameter("sign");
                String params = uri.getQueryParameter("params");
                // certifyId comes from the shared UserVerify instance and bizType from a static
                // field on LfJavaScriptMethod, so both hold whatever was stored there before the
                // link arrived; an empty value leaves its piece out.
                if (!TextUtils.isEmpty(UserVerify.getInstance().certifyId)) {
                    MyLog.d("VerifyDebug", "certify id = " + UserVerify.getInstance().certifyId);
                    webUrl = webUrl + "certifyId=" + URLEncoder.encode(UserVerify.getInstance().certifyId) + "&";
                } else {
                    MyLog.d("VerifyDebug", "NO certify ");
                }
                if (!TextUtils.isEmpty(LfJavaScriptMethod.bizType)) {
                    webUrl = webUrl + "bizType=" + URLEncoder.encode(LfJavaScriptMethod.bizType) + "&";
                }
                if (!TextUtils.isEmpty(sign)) {
                    webUrl = webUrl + "sign=" + URLEncoder.encode(sign) + "&";
                }
                if (!TextUtils.isEmpty(params)) {
                    webUrl = webUrl + "params=" + URLEncoder.encode(params) + "&";
                }
                webUrl = webUrl + "appName=youlive";
                MyLog.d(TAG, "zhimaVerify webUrl= " + webUrl);
                Intent intent = new Intent(this, WebViewActivity.class);
                // CLEAR_TOP removes screens stacked above an existing WebViewActivity in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("url", webUrl);
                intent.putExtra("title", "身份认证");
                intent.putExtra("from", 101);
                startActivity(intent);
                overridePendingTransition(R.anim.lf_activity_right_fade_in, R.anim.lf_activity_right_fade_out);
                finish();
            } else {
                finish();
            }
        }
    }

    /**
     * Types 1, 2, 6 and 17 (a room link without an id, the home pages, the video-chat list) have no
     * screen of their own here and open the launcher. Recharge opens the recharge catalogue; every
     * other link goes to the protocol router. This screen closes once the next one covers it.
     */
    private void fetchJumpLogic(final int type, String url) {
        MyLog.d(TAG, "fetchJumpLogic type = " + type + ", url = " + url);
        switch (type) {
            case 1:
            case 2:
            case 6:
            case 17:
                startActivity(new Intent(JumpINActivity.this, SplashActivity.class));
                finish();
                break;
            case 16:
                // Recharge ignores the incoming link and always posts the fixed inner recharge
                // protocol, so nothing from the link's query is carried over.
                EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(this, LaifengProtocol.GARBETO_PROTOCOL_RECHANGE));
                break;
            default:
                // The event carries this activity along with the unchanged link; types 0, 5, 7, 10
                // to 15 and 18 all end here.
                EventBus.getDefault().post(new AppEvents.AppProtocolEvent(this, url));
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The isFinishing check avoids a second finish when the screen already closed itself, for
        // example after the launcher or verification branch.
        if (!isFinishing()) {
            finish();
        }
    }

}
