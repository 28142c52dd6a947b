// Stand-in for MessageKit / PowerMsg (com.taobao.tao.messagekit): a message queued for one channel (sysCode), with its packing time.
package com.taobao.tao.messagekit.core.model;

public class Package {
    public BaseMessage msg;
    public int sysCode;
    public long packTime;

    public Package(BaseMessage msg) {
        this.msg = msg;
    }
}
