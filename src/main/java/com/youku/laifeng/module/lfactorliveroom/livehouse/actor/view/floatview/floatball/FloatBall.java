/*
 * Builds the floating ball's view from the configured layout, or from a bare icon when there is no
 * layout. It offers setters for the viewer count, the notice and the message switch. Views the
 * layout lacks stay null, and their setters then do nothing. release unregisters the message views
 * from the EventBus.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.floatball;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.laifeng.baselib.support.model.ActorRoomInfo;
import com.youku.laifeng.module.lfactorliveroom.R;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.adapter.FloatChatMessageView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The floating ball shown over other apps while a screen live is on: the room icon, the viewer
 * count, the anchor's notice and the room messages.
 */
public class FloatBall extends FrameLayout {
    private ImageView mIcon;
    private TextView mViewerNum;
    private TextView mNotice;
    private FloatChatMessageView mChatView;

    public FloatBall(Context context, FloatBallCfg cfg) {
        super(context);
        // A layoutId of 0 skips inflating.
        if (cfg.layoutId != 0) {
            LayoutInflater.from(context).inflate(cfg.layoutId, this, true);
        }
        mIcon = (ImageView) findViewById(R.id.lf_float_ball_icon);
        // When there is no layout, or it has no icon view, an icon of the configured size is
        // added. This way the manager always has a view for its touch listener.
        if (mIcon == null) {
            mIcon = new ImageView(context);
            addView(mIcon, new LayoutParams(cfg.mWidth, cfg.mHeight));
        }
        if (cfg.mIcon != null) {
            mIcon.setImageDrawable(cfg.mIcon);
        }
        mViewerNum = (TextView) findViewById(R.id.lf_float_ball_viewer_num);
        mNotice = (TextView) findViewById(R.id.lf_float_ball_notice);
        mChatView = (FloatChatMessageView) findViewById(R.id.lf_float_ball_chat);
    }

    public View getIconView() {
        return mIcon;
    }

    public void setViewerNum(String num) {
        if (mViewerNum != null) {
            mViewerNum.setText(num);
        }
    }

    /**
     * Shows the newest roll message of the room as the notice.
     */
    public void setActorNoticeMesssages(List<ActorRoomInfo.RoomEntity.RollMsgEntity> rollMsg) {
        if (mNotice == null) {
            return;
        }
        // The last entry with non-empty content wins: contents A, empty, B give B. With no usable
        // entry the notice is hidden.
        String notice = null;
        if (rollMsg != null) {
            for (ActorRoomInfo.RoomEntity.RollMsgEntity msg : rollMsg) {
                if (msg != null && !TextUtils.isEmpty(msg.content)) {
                    notice = msg.content;
                }
            }
        }
        // setText(null) shows empty text.
        mNotice.setText(notice);
        mNotice.setVisibility(notice == null ? GONE : VISIBLE);
    }

    public void updateMessageSwitch() {
        if (mChatView != null) {
            mChatView.updateMessageSwtich();
        }
    }

    /**
     * Stops the message views from listening to the room.
     */
    public void release() {
        // Each view is unregistered only when it is found and registered, so a second release, or
        // a layout without these views, does nothing more.
        unregister(mChatView);
        // The income view is looked up by id again on each call.
        unregister(findViewById(R.id.lf_float_ball_income));
    }

    private static void unregister(Object subscriber) {
        if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
