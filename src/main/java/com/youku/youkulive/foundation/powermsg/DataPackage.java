/*
 * Holds one outgoing message. serviceId, dataId and host stay writable for later routing, while
 * target and payload are fixed at construction.
 */
package com.youku.youkulive.foundation.powermsg;

/**
 * 一次经 ACCS 上行的消息：目标服务、数据 id、可选的 host 和消息体
 */
public class DataPackage {
    public String serviceId;
    public String dataId;
    public String host;
    private final String target;
    private final byte[] bytes;

    public DataPackage(String serviceId, String dataId, String target, byte[] bytes) {
        this.serviceId = serviceId;
        this.dataId = dataId;
        this.target = target;
        // The array is stored as given, so later changes by the caller show through getBytes.
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getTarget() {
        return target;
    }
}
