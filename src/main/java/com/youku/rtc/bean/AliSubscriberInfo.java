/*
 * Plain record of a subscriber's user id, session and stream type.
 */
package com.youku.rtc.bean;

public class AliSubscriberInfo {
    public String user_id;
    public String session;
    public int stream_type;
}
