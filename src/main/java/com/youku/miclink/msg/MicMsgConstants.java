/*
 * String codes that MicMsgHandler compares against message actions, kept package-private to the
 * msg package.
 */
package com.youku.miclink.msg;

class MicMsgConstants {

    static final String MIC_CHANGE_ACTION_HANG_UP = "HANGUP_NOTIFY";        // 下麦

    static final String MIC_CHANGE_ACTION_PUSH_STREAM_STOP = "PUSH_STREAM_STOP";   // 停止推流


    /**
     * Must stay a static final literal, because the handler uses it as a switch case label, which
     * needs a compile-time constant.
     */
    static final String MIC_ORDER_CHANGE_ACTION_DENY_JOIN_MIC = "DENY_JOIN_MIC";   // 拒绝连麦


}
