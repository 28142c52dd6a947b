package com.youku.laifeng.baselib.support.model.chatdata;

/**
 * 喇叭消息：body 的 m 内容，n 昵称，f 头像，i 发送人。
 */
public class HornMessage extends MessageInfo {
    public String content = "";
    public String nickName = "";
    public String faceUrl = "";

    public HornMessage(String src) {
        super(src);
        content = getBodyValueByKey("m");
        nickName = getBodyValueByKey("n");
        faceUrl = getBodyValueByKey("f");
    }
}
