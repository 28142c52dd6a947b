/*
 * Holds three integer state codes for the mic-link widget, numbered 0 through 2.
 */
package com.youku.miclink;

public class MicLinkConst
{
    /**
     * 连麦微件的各种状态
     */
    public static final int STATUS_DEFUALT = 0;
    public static final int STATUS_LINKING = 1;
    public static final int STATUS_LINKED = 2;
}
