/*
 * Configures MessageBaseManager for service notifications. It supplies a ServiceNotifyDao typed
 * with ServiceNotifyDataBean, a message type of -1 and the name "service_notify", which is also a
 * table name in MessageDataBaseHelper.
 */
package com.youku.laifeng.messagesupport.manager;

import android.content.Context;

import com.youku.laifeng.messagesupport.dao.NotifyMessageBaseDao;
import com.youku.laifeng.messagesupport.dao.ServiceNotifyDao;
import com.youku.laifeng.messagesupport.model.ServiceNotifyDataBean;

public class ServiceNotifyManager extends MessageBaseManager {
    public ServiceNotifyManager(Context context, String userId) {
        super(context, userId);
    }

    @Override
    protected NotifyMessageBaseDao getNotifyMessageDao(Context context, String userId) {
        return new ServiceNotifyDao(context,userId, ServiceNotifyDataBean.class);
    }

    @Override
    protected int getMessageType() {
        // Returns the same -1 as DynamicReportManager, so the two cannot be told apart by this
        // value.
        return -1;
    }

    @Override
    protected String getSPName() {
        return "service_notify";
    }
}
