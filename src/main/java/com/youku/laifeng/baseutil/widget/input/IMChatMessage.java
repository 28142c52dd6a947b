package com.youku.laifeng.baseutil.widget.input;

/**
 * The IM channel's acknowledgement of a sent chat line: body._sid names the request, body.cd is
 * the result code (0 = sent) and body.m the server's message.
 */
public class IMChatMessage {

    public Body body;

    public static class Body {
        public String _sid;
        public int cd;
        public String m;
    }
}
