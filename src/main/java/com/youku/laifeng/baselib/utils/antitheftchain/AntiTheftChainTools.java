/*
 * Checks a video id and, if it passes, builds the play-page address from it and gives it to the
 * listener. Both success and failure reach the listener synchronously, on the caller's thread.
 */
package com.youku.laifeng.baselib.utils.antitheftchain;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Turns a Youku video id into the address its player page plays it at.
 */
public class AntiTheftChainTools {
    private static final String PLAY_PAGE = "https://v.youku.com/v_show/id_%s.html";

    public interface OnGetVideoInfoResultListener {
        void deEncryptSuccess(String decodeUrl);

        void deEncryptFailed(String message);
    }

    public void play(Context context, String videoId, OnGetVideoInfoResultListener listener) {
        // The id must be non-empty and use only letters, digits, '=', '_' and '-'. Null, empty or
        // any other character goes to deEncryptFailed, and no address is built.
        if (TextUtils.isEmpty(videoId) || !videoId.matches("[A-Za-z0-9=_-]+")) {
            listener.deEncryptFailed("视频地址解析失败");
            return;
        }
        listener.deEncryptSuccess(String.format(PLAY_PAGE, Uri.encode(videoId)));
    }
}
