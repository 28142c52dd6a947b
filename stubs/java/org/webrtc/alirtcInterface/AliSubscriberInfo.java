// Stand-in for the AliRTC SDK: a participant subscribing to a stream.
package org.webrtc.alirtcInterface;

public class AliSubscriberInfo {
    public String user_id;
    public String session;
    public int stream_type;
}
