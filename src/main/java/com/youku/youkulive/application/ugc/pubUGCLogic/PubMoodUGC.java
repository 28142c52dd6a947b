/*
 * Singleton that posts a mood as form parameters to MOOD_URL through LFHttpClient; success is
 * silent and any failure shows one toast.
 */
package com.youku.youkulive.application.ugc.pubUGCLogic;

import android.content.Context;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Publishes a mood post (text with a mood id) for an anchor's page.
 */
public class PubMoodUGC {
    public static final String MOOD_URL = RestAPI.API_BASE + "/v1/feed/mood/publish";
    private static PubMoodUGC sInstance;
    private final Context mContext;

    public static synchronized PubMoodUGC getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so the singleton holds no activity; later calls
            // ignore the context they pass.
            sInstance = new PubMoodUGC(context.getApplicationContext());
        }
        return sInstance;
    }

    private PubMoodUGC(Context context) {
        mContext = context;
    }

    public void pub(String moodContent, long momentId, String anchorId) {
        Map<String, String> params = new HashMap<String, String>();
        // Null content and a null anchor id are sent as empty strings rather than left out.
        params.put("content", moodContent == null ? "" : moodContent);
        // momentId travels as the moodId parameter, e.g. 7 is sent as the string 7.
        params.put("moodId", String.valueOf(momentId));
        params.put("anchorId", anchorId == null ? "" : anchorId);
        LFHttpClient.getInstance().post(null, MOOD_URL, params, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                // A reply that arrived but did not succeed gets the same toast as a transport
                // failure in onException.
                if (!response.isSuccess()) {
                    ToastUtil.showToast(mContext, "发布失败");
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                ToastUtil.showToast(mContext, "发布失败");
            }
        });
    }
}
