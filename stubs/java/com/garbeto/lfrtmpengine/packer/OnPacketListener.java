// Stand-in for the garbeto RTMP engine SDK: receiver of packed FLV/RTMP packets.
package com.garbeto.lfrtmpengine.packer;

public interface OnPacketListener {
    /**
     * packetType: 1 video header, 2 audio header, 3 audio, 4 video key frame, 5 video frame.
     */
    void onPacket(byte[] data, int packetType, long ts);
}
