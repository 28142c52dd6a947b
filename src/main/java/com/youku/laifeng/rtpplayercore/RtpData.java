package com.youku.laifeng.rtpplayercore;

/**
 * Download info of an RTP stream, carried as JSON in the "rtp" parameter of an RTP play url.
 */
public class RtpData {
    public int UdpPort;
    public int TcpPort;
    public String StreamId;
    public String PlayToken;
    public String Url;
}
