// Stand-in for the DingTalk share SDK: title, text, thumbnail and media object of a message.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDMediaMessage {
    public String mTitle;
    public String mContent;
    public byte[] mThumbData;
    public Object mMediaObject;
}
