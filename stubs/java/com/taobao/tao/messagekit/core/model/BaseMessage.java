// Stand-in for MessageKit / PowerMsg (com.taobao.tao.messagekit): a message with its wire form (type, length, body).
package com.taobao.tao.messagekit.core.model;

import java.nio.ByteBuffer;

public class BaseMessage {
    public int type;
    public byte[] body = new byte[0];

    public byte[] toProtocol() {
        ByteBuffer buf = ByteBuffer.allocate(8 + body.length);
        buf.putInt(type).putInt(body.length).put(body);
        return buf.array();
    }
}
