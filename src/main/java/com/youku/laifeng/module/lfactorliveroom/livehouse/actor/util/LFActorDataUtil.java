/*
 * Persists the broadcaster's live-room preferences and reads remote Orange configuration. Local
 * toggles, volume and screen-size choice go through SharedPreferencesUtil under one preferences
 * file. Each setter is paired with a getter whose default applies until that setter has run once.
 * Remote values are looked up through OrangeConfig on each call: the record-screen device
 * blacklist, the start-live delay, the share text and the teacher class page address. Every member
 * is static, and the class keeps no values in memory.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util;

import android.os.Build;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baselib.utils.ParseUtils;
import com.youku.laifeng.baseutil.utils.MyLog;

public class LFActorDataUtil {

    /**
     * All local preferences below share this file name, so renaming it leaves previously saved
     * values unread.
     */
    private static final String FILE_NAME = "actor_live_setting";
    private static final String LIVEROOM_SETTING = "liveroom_setting";
    private static final String REQUSET_START_LIVE_INTERVAL = "request_start_interval";
    private static final String KEY_SHOW_RECORD_SCREEN_TIP = "show_record_screen_tip";
    private static final String KEY_ACTOR_DANMAKU_SWITCH = "actor_danmaku_switch";
    private static final String KEY_ACTOR_ENTER_MSG_SWITCH = "actor_enter_msg_switch";
    private static final String KEY_ACTOR_GIFT_SWITCH = "actor_gift_switch";
    private static final String KEY_ACTOR_LOTTERY_SWITCH = "actor_lottery_switch";
    private static final String KEY_ACTOR_LIKE_SWITCH = "actor_like_switch";
    private static final String KEY_ACTOR_NOTIFICATION_SWITCH = "actor_notification_switch";
    private static final String KEY_ACTOR_VOLUMN = "actor_volumn";
    private static final String KEY_ACTOR_SCREEN_SIZE = "actor_screen_size";
    /**
     * This is the Orange group for the blacklist lookup, and it differs from the group held by the
     * same-named constant in LFSopcastOrangeUtil.
     */
    public static final String SERVER_NAME = "android_garbeto_sopcast";
    public static final String RECORD_BLACKLIST_DEVICE = "record_screen_blacklist_device";
    private static final String KEY_ACTOR_FIRST_SHOW = "actor_first_show_status";
    private static final String SHARE = "share";
    private static final String SHARE_KUMIAO_TIP = "share_kumiao_text";

    /**
     * Key and group for the teacher class page address; the long constant is what getTeacherClass
     * returns when Orange has no value.
     */
    public static final String ORANGE_KEY_TEACHER_CLASS = "teacherclass";
    public static final String ORANGE_KEY_TEACHER_CLASS_WEEX = "https://g.alicdn.com/live-platform/dbl-youku-live-edu/1.0.13/teacherclass/index.weex.js";
    public static final String ORANGE_GROUP_WEEX_CLASS = "yklive_weex";

    /**
     * 保存是否显示录屏没开通提示
     *
     * @param hasShow
     */
    public static void setHasShowRecordScreenTip(boolean hasShow) {
        SharedPreferencesUtil.getInstance().putBoolean(FILE_NAME, KEY_SHOW_RECORD_SCREEN_TIP, hasShow);
    }

    /**
     * 获取是否显示录屏没开通提示
     */
    public static boolean hasShowRecordScreenTip() {
        // Defaults to false, so on a fresh install the tip counts as not yet shown.
        return SharedPreferencesUtil.getInstance().getBoolean(FILE_NAME, KEY_SHOW_RECORD_SCREEN_TIP, false);
    }

    /**
     * 保存观众弹幕开关
     *
     * @param isChecked
     */
    public static void setDanmakuSwitch(boolean isChecked) {
        SharedPreferencesUtil.getInstance().putBoolean(FILE_NAME, KEY_ACTOR_DANMAKU_SWITCH, isChecked);
    }

    /**
     * 获取观众弹幕开关
     */
    public static boolean getDanmakuSwtich() {
        // Defaults differ per switch: danmaku, lottery and like default to on, while enter
        // messages, gifts and notifications default to off.
        return SharedPreferencesUtil.getInstance().getBoolean(FILE_NAME, KEY_ACTOR_DANMAKU_SWITCH, true);
    }

    /**
     * 保存收到用户进入消息开关
     *
     * @param isChecked
     */
    public static void setEnterMsgSwitch(boolean isChecked) {
        SharedPreferencesUtil.getInstance().putBoolean(FILE_NAME, KEY_ACTOR_ENTER_MSG_SWITCH, isChecked);
    }

    /**
     * 获取收到用户进入消息开关
     */
    public static boolean getEnterMsgSwtich() {
        return SharedPreferencesUtil.getInstance().getBoolean(FILE_NAME, KEY_ACTOR_ENTER_MSG_SWITCH, false);
    }

    /**
     * 保存收到礼物开关
     *
     * @param isChecked
     */
    public static void setGiftMsgSwitch(boolean isChecked) {
        SharedPreferencesUtil.getInstance().putBoolean(FILE_NAME, KEY_ACTOR_GIFT_SWITCH, isChecked);
    }

    /**
     * 获取收到礼物开关
     */
    public static boolean getGiftMsgSwtich() {
        return SharedPreferencesUtil.getInstance().getBoolean(FILE_NAME, KEY_ACTOR_GIFT_SWITCH, false);
    }

    /**
     * 保存收到抽奖消息开关
     *
     * @param isChecked
     */
    public static void setLotteryMsgSwitch(boolean isChecked) {
        SharedPreferencesUtil.getInstance().putBoolean(FILE_NAME, KEY_ACTOR_LOTTERY_SWITCH, isChecked);
    }

    /**
     * 获取收到抽奖消息开关
     */
    public static boolean getLotteryMsgSwtich() {
        return SharedPreferencesUtil.getInstance().getBoolean(FILE_NAME, KEY_ACTOR_LOTTERY_SWITCH, true);
    }

    /**
     * 保存收到点赞开关
     *
     * @param isChecked
     */
    public static void setLikeSwitch(boolean isChecked) {
        SharedPreferencesUtil.getInstance().putBoolean(FILE_NAME, KEY_ACTOR_LIKE_SWITCH, isChecked);
    }

    /**
     * 获取收到点赞开关
     */
    public static boolean getLikeSwtich() {
        return SharedPreferencesUtil.getInstance().getBoolean(FILE_NAME, KEY_ACTOR_LIKE_SWITCH, true);
    }

    /**
     * 保存消息通知开关
     *
     * @param isChecked
     */
    public static void setNotificationSwitch(boolean isChecked) {
        SharedPreferencesUtil.getInstance().putBoolean(FILE_NAME, KEY_ACTOR_NOTIFICATION_SWITCH, isChecked);
    }

    /**
     * 获取消息通知开关
     */
    public static boolean getNotificationSwtich() {
        return SharedPreferencesUtil.getInstance().getBoolean(FILE_NAME, KEY_ACTOR_NOTIFICATION_SWITCH, false);
    }

    /**
     * 保存音量大小
     *
     * @param isChecked
     */
    public static void setActorVolumn(int isChecked) {
        // The int argument is the volume itself, stored as given with no range check.
        SharedPreferencesUtil.getInstance().putInt(FILE_NAME, KEY_ACTOR_VOLUMN, isChecked);
    }

    /**
     * 获取音量大小
     */
    public static int getActorVolumn() {
        // Returns 100 until a volume has been saved.
        return SharedPreferencesUtil.getInstance().getInt(FILE_NAME, KEY_ACTOR_VOLUMN, 100);
    }

    /**
     * 保存屏幕尺寸
     *
     * @param model
     */
    public static void setScreenSizeModel(String model) {
        SharedPreferencesUtil.getInstance().putString(FILE_NAME, KEY_ACTOR_SCREEN_SIZE, model);
    }

    /**
     * 获取屏幕尺寸
     */
    public static String getScreenSizeModel() {
        // The choice is stored as a string, and "1" is returned before any choice is saved.
        return SharedPreferencesUtil.getInstance().getString(FILE_NAME, KEY_ACTOR_SCREEN_SIZE, "1");
    }

    /**
     * 是否是在黑名单的设备
     */
    public static boolean isRecordScreenDeviceInBlackList() {

        // Only MODEL takes part in the check; DEVICE and FINGERPRINT are read for the debug logs
        // alone.
        String mode = Build.MODEL;
        String device = Build.DEVICE;
        String fingerPrint = Build.FINGERPRINT;

        MyLog.d("LFDevice", "mode = " + mode);
        MyLog.d("LFDevice", "device = " + device);
        MyLog.d("LFDevice", "fingerprint = " + fingerPrint);
        // The blacklist is one configured string, empty by default, so no model matches until it
        // is set.
        String deviceLists = OrangeConfig.getInstance().getConfig(SERVER_NAME, RECORD_BLACKLIST_DEVICE, "");
        // Matching is a substring test on the whole string rather than on parsed entries. With the
        // list "MI 8,P30", the model "MI 8" matches, and so does any model text found inside the
        // list, such as "P3".
        if (deviceLists.contains(mode)) {
            return true;
        }
        return false;
    }

    /**
     * 保存是否第一次进入App
     *
     * @param isFirst
     */
    public static void setActorFirstShow(boolean isFirst) {
        SharedPreferencesUtil.getInstance().putBoolean(FILE_NAME, KEY_ACTOR_FIRST_SHOW, isFirst);
    }

    /**
     * 获取是否第一次进入App
     */
    public static boolean isActorFirstShow() {
        // Defaults to true, so the first-show state holds until setActorFirstShow(false) is saved.
        return SharedPreferencesUtil.getInstance().getBoolean(FILE_NAME, KEY_ACTOR_FIRST_SHOW, true);
    }

    /**
     * 获取请求延时时间，最小3000毫秒
     */
    public static long getStartLiveDelayValue() {
        // The delay never goes below 3000 ms. Config "5000" gives 5000. "2000", "3000", an empty
        // value, or anything parse2Long turns into 3000 or less all give 3000.
        String value = OrangeConfig.getInstance().getConfig(LIVEROOM_SETTING, REQUSET_START_LIVE_INTERVAL, "3000");
        long rlt = 3000;
        if (!TextUtils.isEmpty(value)) {
            rlt = ParseUtils.parse2Long(value);
            if (rlt > 3000) {
                return rlt;
            }
        }
        return 3000;
    }

    /**
     * 获取酷喵分享文案
     */
    public static String getKumiaoText() {
        // Returns an empty string when Orange has no share text, so callers must handle "".
        return OrangeConfig.getInstance().getConfig(SHARE, SHARE_KUMIAO_TIP, "");
    }

    /**
     * 获取weex地址
     */
    public static String getTeacherClass() {
        // Falls back to the bundled page address constant when the group or key is not configured.
        return OrangeConfig.getInstance().getConfig(ORANGE_GROUP_WEEX_CLASS, ORANGE_KEY_TEACHER_CLASS, ORANGE_KEY_TEACHER_CLASS_WEEX);
    }


}
