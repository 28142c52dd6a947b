/*
 * Fetches the anchor list of a multi-anchor room over HTTP and passes it to the one listener given
 * at construction. The selected anchor id is separate state that callers read and write. Loading
 * never changes the selected id.
 */
package com.youku.laifeng.module.roomwidgets.multilive.actorlist.helper;

import android.app.Activity;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.ActorInfoBean;
import com.youku.laifeng.baseutil.utils.FastJsonTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the anchors of a multi-anchor room and remembers which one the viewer picked (-1: none).
 */
public class ActorHelper {
    /**
     * String.format puts the room id in place of %s. For example, room 123 gives API_BASE +
     * "/v1/room/123/multi/actors".
     */
    public static final String ACTORS_URL = RestAPI.API_BASE + "/v1/room/%s/multi/actors";

    public interface LoadListener {
        void onComplete(List<ActorInfoBean> data);
    }

    private final LoadListener mListener;
    private long mLastSelectedId = -1;

    public ActorHelper(LoadListener listener) {
        mListener = listener;
    }

    public void requsetActors(Activity activity, long roomId) {
        LFHttpClient.getInstance().get(activity, String.format(ACTORS_URL, roomId), null,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        // The list stays null unless the response succeeds. A null list, whether
                        // from failure or from FastJsonTools, becomes an empty list below, so
                        // onComplete never receives null.
                        List<ActorInfoBean> list = null;
                        if (response.isSuccess()) {
                            list = FastJsonTools.deserializeList(response.responseData, ActorInfoBean.class);
                        }
                        if (mListener != null) {
                            mListener.onComplete(list == null ? new ArrayList<ActorInfoBean>() : list);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        // A network error also reports an empty list, so the listener cannot tell
                        // an error from a room with no anchors.
                        if (mListener != null) {
                            mListener.onComplete(new ArrayList<ActorInfoBean>());
                        }
                    }
                });
    }

    public long getLastSelectedId() {
        return mLastSelectedId;
    }

    public void setLastSelectedId(long id) {
        mLastSelectedId = id;
    }
}
