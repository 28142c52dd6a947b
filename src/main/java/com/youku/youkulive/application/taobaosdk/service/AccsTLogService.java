/*
 * Receives data for the "motu-remote" ACCS service that AccsHelper registers in its SERVICES map.
 * Only onData acts: it decodes the payload bytes as UTF-8 and logs the text at info level, while
 * every other callback is empty.
 */
package com.youku.youkulive.application.taobaosdk.service;

import com.taobao.accs.base.TaoBaseService;
import com.youku.laifeng.baseutil.utils.MyLog;

import java.io.UnsupportedEncodingException;

public class AccsTLogService extends TaoBaseService {
    private static final String TAG = "AccsTLogService";

    public void onSendData(String dataId, String arg1, int errCode, ExtraInfo extraInfo) {
    }

    public void onBind(String userInfo, int result, ExtraInfo extraInfo) {
    }

    public void onUnbind(String result, int error, ExtraInfo extraInfo) {
    }

    public void onData(String oriUserId, String dataId, String dataInfo, byte[] extra, ExtraInfo error) {
        // A null payload is skipped silently and nothing is logged.
        if (extra != null) {
            String message = null;
            try {
                // If decoding throws, message stays null and the log line prints "null".
                message = new String(extra, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }

            MyLog.i(TAG, "AccsInfoReceiverForLog onData " + message);
        }

    }

    public void onResponse(String serviceId, String arg1, int errCode, byte[] data, ExtraInfo extraInfo) {
    }
}
