// Stand-in for the Sina Weibo SDK: the text, local image and thumbnail of a share.
package com.sina.weibo.sdk.share;

public class WeiboMultiMessage {
    public String text;
    public String imagePath;
    public byte[] thumbData;
}
