/*
 * Handles chat edit-box callbacks in the live room. Landscape and portrait speech input and send
 * events go to LFStatistics under fixed names, and several comment and send-message callbacks are
 * empty. onEnterReCharge shows an insufficient-balance dialog whose listener asks the app to open
 * recharge through EventBus.
 */
package com.youku.youkulive.application.diff.service.impl.imareawidget;

import android.content.Context;

import com.youku.laifeng.baselib.constant.LaifengProtocol;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baseutil.widget.dialog.LFDialog;
import com.youku.laifeng.lib.diff.service.imareawidget.IEditBox;
import com.youku.youkulive.R;
import com.youku.youkulive.application.manager.LFStatistics;

import de.greenrobot.event.EventBus;

public class IEditBoxImpl implements IEditBox {
    /**
     * This callback, the next one and the two send-message callbacks below do nothing, so these
     * events are not reported.
     */
    @Override
    public void onEvent_V30_PEOPLE_LIVE_COMMENT_SOFT_KEYBOARD(Context context) {
    }

    @Override
    public void onEvent_V30_PEOPLE_LIVE_COMMENT_CHAT_MESSAGE(Context context) {
    }

    @Override
    public void onEvent_ROOM_SPEECH_INPUT_LANDSCAPE(Context context) {
        LFStatistics.onEvent("room_speech_input_landscape");
    }

    @Override
    public void onEvent_ROOM_SPEECH_SEND_LANDSCAPE_SUCCESS(Context context) {
        LFStatistics.onEvent("room_speech_send_landscape_success");
    }

    @Override
    public void onEvent_ROOM_SPEAK_OK(Context context) {
        LFStatistics.onEvent("room_speak_ok");
    }

    @Override
    public void onEvent_ROOM_SPEECH_SEND_PORTRAIT_SUCCESS(Context context) {
        LFStatistics.onEvent("room_speech_send_portrait_success");
    }

    @Override
    public void onEvent_ROOM_SPEECH_INPUT_PORTRAIT(Context context) {
        LFStatistics.onEvent("room_speech_input_portrait");
    }

    @Override
    public void onEvent_V30_SHOW_LIVEHOUSE_SEND_MSG(Context context) {
    }

    @Override
    public void onEvent_V30_SHOW_LIVEHOUSE_SEND_MSG_SUCCESS(Context context) {
    }

    @Override
    public void onEnterReCharge(final Context context) {
        // A new dialog is built on every call, with the title, message, cancel label and recharge
        // label in that order. context is final because the anonymous listener captures it.
        LFDialog dialog = new LFDialog("余额不足",
                "当前星币不足,充值才能继续送礼,是否去充值?",
                "取消",
                "充值",
                context,
                R.style.LF_DialogStyle,
                new LFDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        // Navigation does not happen here. The recharge protocol constant is
                        // posted on the default EventBus, and whichever subscriber handles
                        // AppProtocolEvent opens the page for this context.
                        EventBus.getDefault().post(new AppEvents.AppProtocolEvent(context, LaifengProtocol.GARBETO_PROTOCOL_RECHANGE));
                    }
                });
        dialog.show();
    }
}
