package com.youku.laifeng.lib.gift.luckygod;

import android.view.View;

import com.youku.laifeng.baselib.constant.LaifengProtocol;
import com.youku.laifeng.baselib.event.AppEvents;

import de.greenrobot.event.EventBus;

/**
 * Makes a lucky god banner lead to the room the lucky god appeared in.
 */
public class LuckyGodController {

    /** A clickable banner opens room roomId; otherwise taps do nothing. */
    public void doClick(final LuckyGodMsgView view, boolean isClick, final long roomId) {
        if (view == null) {
            return;
        }
        if (isClick && roomId > 0) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new AppEvents.AppProtocolEvent(view.getContext(),
                            LaifengProtocol.GARBETO_PROTOCOL_JUMPTOROOM_INNER + roomId));
                }
            });
        } else {
            view.setOnClickListener(null);
            view.setClickable(false);
        }
    }
}
