// Stand-in for the garbeto RTP engine SDK: the download server of an RTP play session.
package com.garbeto.rtc.player;

public class LFRtpPlayerAdvancedParam {
    public String downloadIp;
    public String downloadUdpPort;
    public String downloadTcpPort;
    public String downloadHttpPort;
    public String streamId;
    public String token;
    public String playUrl;

    public LFRtpPlayerAdvancedParam(String downloadIp, String downloadUdpPort, String downloadTcpPort,
            String downloadHttpPort, String streamId, String token, String playUrl) {
        this.downloadIp = downloadIp;
        this.downloadUdpPort = downloadUdpPort;
        this.downloadTcpPort = downloadTcpPort;
        this.downloadHttpPort = downloadHttpPort;
        this.streamId = streamId;
        this.token = token;
        this.playUrl = playUrl;
    }
}
