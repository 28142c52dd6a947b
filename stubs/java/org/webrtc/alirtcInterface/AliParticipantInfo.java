// Stand-in for the AliRTC SDK: a participant that stopped subscribing.
package org.webrtc.alirtcInterface;

public class AliParticipantInfo {
    public String user_id;
    public String session;
    public String user_name;
}
