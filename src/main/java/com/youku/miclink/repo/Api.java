/*
 * API names and their versions for the link-mic flow, covering switch query, apply, agree, deny
 * confirm, going on and off mic, and clearing and fetching the queue, plus the play-control API
 * and the request parameter keys.
 */
package com.youku.miclink.repo;

public class Api {

    /**
     * API接口层
     */
    // 连麦功能开关查询
    public static String LINKMIC_SWITCH = "mtop.youku.laifeng.ilm.linkmic.switch";

    /**
     * Each API name pairs with the _VERSION constant right after it, and every version here is
     * 1.0. The fields are static but not final, so any reader gets the value at run time, not a
     * compile-time copy.
     */
    public static String LINKMIC_SWITCH_VERSION = "1.0";

    // 请求连麦
    public static String LINKMIC_APPLY = "mtop.youku.laifeng.ilm.linkmic.apply";

    public static String LINKMIC_APPLY_VERSION = "1.0";

    // 同意连麦
    public static String LINKMIC_AGREE_APPLY = "mtop.youku.laifeng.ilm.linkmic.agreeApply";

    public static String LINKMIC_AGREE_APPLY_VERSION = "1.0";

    // 拒绝后再次确定拒绝
    public static String LINKMIC_DENY_CONFIRM = "mtop.youku.laifeng.ilm.linkmic.denyConfirm";

    public static String LINKMIC_DENY_CONFIRM_VERSION = "1.0";

    // 接受并上麦
    public static String LINKMIC_ON_MIC = "mtop.youku.laifeng.ilm.linkmic.onMic";

    public static String LINKMIC_ON_MIC_VERSION = "1.0";

    // 用户主动下麦
    public static String LINKMIC_USER_OFF = "mtop.youku.laifeng.ilm.linkmic.userOff";

    public static String LINKMIC_USER_OFF_VERSION = "1.0";

    // 主播踢出连麦用户
    public static String LINKMIC_ANCHOR_OFF = "mtop.youku.laifeng.ilm.linkmic.anchorOff";

    public static String LINKMIC_ANCHOR_OFF_VERSION = "1.0";

    // 清除申请队列
    public static String LINKMIC_CLEAR_QUEUE = "mtop.youku.laifeng.ilm.linkmic.clearQueue";

    public static String LINKMIC_CLEAR_QUEUE_VERSION = "1.0";

    // 获取连麦队列
    public static String LINKMIC_GET_QUEUE = "mtop.youku.laifeng.ilm.linkmic.getQueue";

    public static String LINKMIC_GET_QUEUE_VERSION = "1.0";

    // 参数
    public static String PARAMS_ROOM_ID = "roomId";          // 房间ID

    public static String PARAMS_UID = "uid";

    public static String PARAMS_SWITCH = "switch";

    public static String PARAMS_USER_ID = "userId";




    // 观众播放控制接口
    public static String GET_PLAY_CTRL = "mtop.youku.laifeng.ilm.playCtrl";

    /**
     * Version paired with GET_PLAY_CTRL, the viewer play-control API.
     */
    public static String GET_PLAY_CTRL_VERSION = "1.0";

}
