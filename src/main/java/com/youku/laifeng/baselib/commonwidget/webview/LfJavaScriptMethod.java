/*
 * Exposes calls to web pages under JS_NAME; pages call these methods on a WebView background
 * thread, so each one posts its work to the activity's UI thread. Every call except closeWebView
 * and setBizType looks up ILfJavaScriptMethod from LaifengService when it runs and hands it the
 * activity and the page's arguments. Numeric arguments are parsed first, and a call whose number
 * does not parse is dropped without a reply. With a null activity, every posting call does
 * nothing. bizType is static, so every instance shares the last value a page set.
 */
package com.youku.laifeng.baselib.commonwidget.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.service.diff.ILfJavaScriptMethod;

/**
 * The JavaScript object the app's web pages call ("LaifengJsObject"). Its calls other than closing
 * run the registered {@link ILfJavaScriptMethod} on the UI thread, with the page's string arguments.
 */
public class LfJavaScriptMethod {
    /**
     * The name pages use to reach this object.
     */
    public static final String JS_NAME = "LaifengJsObject";

    /** The business type a page set for the identity verification it starts. */
    public static String bizType;

    /**
     * Target of finish and the context passed to every service call; may be null.
     */
    private final Activity mActivity;

    public LfJavaScriptMethod(Activity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void closeWebView() {
        // A null activity makes closing a no-op.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // finish must run on the UI thread, hence the post.
                    mActivity.finish();
                }
            });
        }
    }

    /** The page sets the business type of the identity verification it starts. */
    @JavascriptInterface
    public void setBizType(String type) {
        // Written directly on the calling thread without posting; null is accepted and overwrites
        // the earlier value.
        bizType = type;
    }

    @JavascriptInterface
    public void jumpToShowSquarePage() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The service is fetched inside run, each time the call executes.
                service().jumpToShowSquarePage(mActivity);
            }
        });
    }

    @JavascriptInterface
    public void jumpToBroadcast() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                service().jumpToBroadcast(mActivity);
            }
        });
    }

    @JavascriptInterface
    public void promotionShare(final String roomId, final String roomTitle, final String shareword,
            final String imageUrl, final String jumpUrl, final String id, final String roomType) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The seven strings pass through unchecked, nulls included.
                service().promotionShare(mActivity, roomId, roomTitle, shareword, imageUrl, jumpUrl, id, roomType);
            }
        });
    }

    @JavascriptInterface
    public void promotionShareH5(final String roomId, final String roomTitle, final String shareword,
            final String imageUrl, final String jumpUrl, final String id, final String roomType) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Same arguments as promotionShare; only the service method differs.
                service().promotionShareH5(mActivity, roomId, roomTitle, shareword, imageUrl, jumpUrl, id, roomType);
            }
        });
    }

    @JavascriptInterface
    public void homeV3launchToPublish(final String type, final String url, final String showType) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Both values are parsed before the call, so "1" and "2" pass through as ints,
                // while "", "abc" or null throw NumberFormatException and the whole call is
                // skipped.
                final int typeValue;
                final int showTypeValue;
                try {
                    typeValue = Integer.parseInt(type);
                    showTypeValue = Integer.parseInt(showType);
                } catch (NumberFormatException e) {
                    return;
                }
                service().homeV3launchToPublish(mActivity, typeValue, url, showTypeValue);
            }
        });
    }

    @JavascriptInterface
    public void login() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                service().login(mActivity);
            }
        });
    }

    @JavascriptInterface
    public void HOME_TAB_ME_CLICK_WALLET_CLICK_CHARGE_EVENT() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The only service call here that gets no activity.
                service().HOME_TAB_ME_CLICK_WALLET_CLICK_CHARGE_EVENT();
            }
        });
    }

    @JavascriptInterface
    public void launchfeedback(final String url) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                service().launchfeedback(mActivity, url);
            }
        });
    }

    @JavascriptInterface
    public void showRankListUserCardDialog(final String id, final String isReplay) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Boolean.parseBoolean gives true only for "true" in any case; "1" or null give
                // false.
                service().showRankListUserCardDialog(mActivity, id, Boolean.parseBoolean(isReplay));
            }
        });
    }

    @JavascriptInterface
    public void launchPublicNumberPageActivity(final String id) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                final int idValue;
                try {
                    // Same rule as above: a missing or non-numeric id drops the call.
                    idValue = Integer.parseInt(id);
                } catch (NumberFormatException e) {
                    return;
                }
                service().launchPublicNumberPageActivity(mActivity, idValue);
            }
        });
    }

    @JavascriptInterface
    public void showRSS() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                service().showRSS(mActivity);
            }
        });
    }

    /**
     * Looked up on every call, not cached.
     */
    private static ILfJavaScriptMethod service() {
        return LaifengService.getService(ILfJavaScriptMethod.class);
    }

    /**
     * Shared by all calls but closeWebView; a null activity drops the runnable.
     */
    private void runOnUi(Runnable call) {
        if (mActivity != null) {
            mActivity.runOnUiThread(call);
        }
    }
}
