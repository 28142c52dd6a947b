package com.youku.laifeng.ugc.util;

import com.youku.laifeng.baselib.event.ugc.DynamicEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;

import de.greenrobot.event.EventBus;

/**
 * Sends every like (PariseEventBusObj, posted by the post screens, feed rows and the short-video
 * room once they have shown it) to the server. Registered once from the program's start.
 */
public class PariseRequestSender {
    private static PariseRequestSender sInstance;

    public static synchronized void register() {
        if (sInstance == null) {
            sInstance = new PariseRequestSender();
            EventBus.getDefault().register(sInstance);
        }
    }

    public void onEventBackgroundThread(DynamicEvents.PariseEventBusObj event) {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("aid", event.userId == null ? "" : event.userId)
                .add("bid", event.bid)
                .add("type", event.type);
        LFHttpClient.getInstance().postAsync(null, RestAPI.getInstance().FANS_WALL_PARISE_POST, builder.build(),
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                    }
                });
    }
}
