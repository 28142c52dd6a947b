// Stand-in for the DingTalk share SDK: a local image.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDImageMessage {
    public String mImagePath;
}
