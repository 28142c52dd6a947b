/*
 * Pairs a user id with that user's media status flags.
 */
package com.youku.rtc.bean;

public class AliStatusInfo {
    public String user_id;
    public AliStatusState status;
}
