/*
 * Plain record of a participant's user id, session and name.
 */
package com.youku.rtc.bean;

public class AliParticipantInfo {
    public String user_id;
    public String session;
    public String user_name;
}
