/*
 * One static call sends the star.get mtop request with empty parameters through LFMtopHttpHelper.
 * On success it parses the response's data JSON into a StarModelNew with FastJsonTools and passes
 * it to the listener. On error or system error the listener is not called at all.
 */
package com.youku.laifeng.lib.gift.panel.util;

import android.app.Activity;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.youku.laifeng.baselib.support.mtop.LFMtopHttpHelper;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.lib.gift.panel.bean.StarModelNew;

import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * Asks the server for the viewer's meteor (star) state.
 */
public class ActorStarApi {

    public static final String API_STAR_GET = "mtop.youku.laifeng.star.get";

    public interface OnStarListener {
        void onStar(StarModelNew model);
    }

    /**
     * isGet is passed unchanged to doRequest.
     */
    public static void aquireStarRequest(final Activity activity, final OnStarListener listener, boolean isGet) {
        LFMtopHttpHelper.getInstance().doRequest(API_STAR_GET, new HashMap<String, String>(), isGet,
                new IRemoteBaseListener() {
                    @Override
                    public void onSuccess(int i, MtopResponse response, BaseOutDo outDo, Object o) {
                        JSONObject data = response.getDataJsonObject();
                        // Delivers the result only with a listener and a data object, and only if
                        // the activity is null or not finishing. A null activity therefore skips
                        // the finishing check.
                        if (listener != null && data != null && (activity == null || !activity.isFinishing())) {
                            listener.onStar(FastJsonTools.deserialize(data.toString(), StarModelNew.class));
                        }
                    }

                    // Failures are dropped, so a caller waiting on onStar gets nothing.
                    @Override
                    public void onError(int i, MtopResponse response, Object o) {
                    }

                    @Override
                    public void onSystemError(int i, MtopResponse response, Object o) {
                    }
                });
    }
}
