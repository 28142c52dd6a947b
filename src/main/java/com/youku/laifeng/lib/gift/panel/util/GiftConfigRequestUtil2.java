package com.youku.laifeng.lib.gift.panel.util;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.lib.gift.common.model.GiftConfig;

import org.json.JSONException;

/**
 * Fetches the gift config (gifts, categories per show, combo counts), the red packet config and
 * the big-gift effect resources, and hands them to ParseGiftDataUtil and Gifts, which the gift
 * panels and effect players read.
 */
public class GiftConfigRequestUtil2 {

    public interface RequestGiftListerer {
        void onSucess();

        void onError();
    }

    public void request() {
        requestGiftConfigWithListener(null);
        GiftConfig.getInstance().getGiftRedPacket();
        GiftConfig.getInstance().getShowResources();
    }

    /** The listener is called on the network thread. */
    public void requestGiftConfigWithListener(final RequestGiftListerer listener) {
        LFHttpClient.getInstance().getAsync(null, RestAPI.getInstance().CHAT_GIFT_GET, null,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        boolean ok = false;
                        if (response.isSuccess() && response.responseData != null) {
                            try {
                                ParseGiftDataUtil.getInstance().parseGiftAny(response.responseData);
                                ok = true;
                            } catch (JSONException | RuntimeException e) {
                                e.printStackTrace();
                            }
                        }
                        if (listener != null) {
                            if (ok) {
                                listener.onSucess();
                            } else {
                                listener.onError();
                            }
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
    }
}
