/*
 * Receives gift messages from the EventBus and adds each one to the base message list, with no
 * switch filtering. It registers itself in its constructor and starts by showing the base view's
 * empty layout.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.GiftMessage;

import de.greenrobot.event.EventBus;

public class FloatIncomeMessageView extends BaseFloatMessageView {

    public FloatIncomeMessageView(@NonNull Context context) {
        this(context, null);
    }

    public FloatIncomeMessageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatIncomeMessageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        EventBus.getDefault().register(this);

    }

    protected void initView(Context context) {
        super.initView(context);

        showEmptyMessageLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * Lottery and ordinary gifts are both added here, and there is no listener to notify.
     */
    public void onEventMainThread(GiftMessage giftMsg) {
        MyLog.i("forzajuve", "<<<<<<<<<GiftMessage = " + giftMsg.toString());
        giftMsg.getGiftTargetId();
        addMessage(giftMsg);
    }
}
