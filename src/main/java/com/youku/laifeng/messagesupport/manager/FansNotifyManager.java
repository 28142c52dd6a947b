/*
 * Configures MessageBaseManager for fans notifications. It supplies a FansNotifyDao typed with
 * FansNotifyDataBean, the fans-notify session constant and the name "fans_notify", which matches
 * the table that version 5 of MessageDataBaseHelper adds.
 */
package com.youku.laifeng.messagesupport.manager;

import android.content.Context;

import com.youku.laifeng.messagesupport.dao.FansNotifyDao;
import com.youku.laifeng.messagesupport.dao.NotifyMessageBaseDao;
import com.youku.laifeng.messagesupport.model.FansNotifyDataBean;

public class FansNotifyManager extends MessageBaseManager {

    public FansNotifyManager(Context context, String userId) {
        super(context, userId);
    }

    @Override
    protected NotifyMessageBaseDao getNotifyMessageDao(Context context, String userId) {
        return new FansNotifyDao(context,userId, FansNotifyDataBean.class);
    }

    @Override
    protected int getMessageType() {
        // Unlike the dynamic-report and service managers, this returns a named session constant
        // instead of -1.
        return EMessageSessionFansNotify;
    }

    @Override
    protected String getSPName() {
        return "fans_notify";
    }
}
