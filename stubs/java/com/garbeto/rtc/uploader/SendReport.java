// Stand-in for the garbeto RTP engine SDK: upload statistics of the RTP sender.
package com.garbeto.rtc.uploader;

public class SendReport {
    public int rtt_ms;
    public float packet_lost_rate;
    public int total_bitrate;
    public int effect_bitrate;
    public long total_sendbytes;
    public int total_rtp_packet_count;
    public int total_lost_packet_count;
    public int frac_lost_packet_count;
    public int sentAudioBps;
    public int sentVideoBps;
    public int sentAudioPack;
    public int sentVideoPack;
    public int nackAudioPack;
    public int nackVideoPack;
    public int fecAudioPack;
    public int fecVideoPack;
    public int sentAudioRtcpPack;
    public int sentVideoRtcpPack;
    public int recvAudioRtcpPack;
    public int recvVideoRtcpPack;
    public int remainingAudioBufferDuration;
    public int remainingVideoBufferDuration;
}
