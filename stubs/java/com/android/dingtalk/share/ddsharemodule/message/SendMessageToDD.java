// Stand-in for the DingTalk share SDK: the share request.
package com.android.dingtalk.share.ddsharemodule.message;

public class SendMessageToDD {
    public static class Req {
        public DDMediaMessage mMediaMessage;
    }
}
