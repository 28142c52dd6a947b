// Stand-in for the garbeto RTP engine SDK: upload server settings given directly.
package com.garbeto.rtc.uploader;

public class LFRtpLiveAdvancedParams {
    public String uploadIp;
    public String uploadUdpPort;
    public String uploadTcpPort;
    public String uploadHttpPort;
    public String uploadStreamId;
    public int mtuSize;
    public int connectTimeoutMs;
    public int reconnectTimeoutMs;
    public int maxKbps;

    public LFRtpLiveAdvancedParams(String uploadIp, String uploadUdpPort, String uploadTcpPort, String uploadHttpPort,
            String uploadStreamId, int mtuSize, int connectTimeoutMs, int reconnectTimeoutMs, int maxKbps) {
        this.uploadIp = uploadIp;
        this.uploadUdpPort = uploadUdpPort;
        this.uploadTcpPort = uploadTcpPort;
        this.uploadHttpPort = uploadHttpPort;
        this.uploadStreamId = uploadStreamId;
        this.mtuSize = mtuSize;
        this.connectTimeoutMs = connectTimeoutMs;
        this.reconnectTimeoutMs = reconnectTimeoutMs;
        this.maxKbps = maxKbps;
    }

    public void setUploadIp(String uploadIp) {
        this.uploadIp = uploadIp;
    }

    public void setUploadUdpPort(String port) {
        this.uploadUdpPort = port;
    }

    public void setUploadTcpPort(String port) {
        this.uploadTcpPort = port;
    }

    public void setUploadHttpPort(String port) {
        this.uploadHttpPort = port;
    }

    public void setUploadStreamId(String streamId) {
        this.uploadStreamId = streamId;
    }
}
