/*
 * Serializable holder of client details: channel, app id and version, device token, OS version and
 * user agent, with its class name as KEY.
 */
package com.youku.laifeng.module.roomwidgets.report.bean;

import java.io.Serializable;

public class LivingRoomLogClientInfo implements Serializable {

    public static final String KEY = "LivingRoomLogClientInfo";

    public String channel;

    public long appId;

    public String appVersion;

    public String deviceToken;

    public String osVersion;

    public String userAgent;

}
