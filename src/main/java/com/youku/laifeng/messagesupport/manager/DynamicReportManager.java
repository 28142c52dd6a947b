/*
 * Configures MessageBaseManager for the "dyreport_notify" data. It supplies a DynamicReportDao
 * typed with DynamicReportDataBean, a message type of -1, and that name, which matches a table
 * created in MessageDataBaseHelper.
 */
package com.youku.laifeng.messagesupport.manager;

import android.content.Context;

import com.youku.laifeng.messagesupport.dao.DynamicReportDao;
import com.youku.laifeng.messagesupport.dao.NotifyMessageBaseDao;
import com.youku.laifeng.messagesupport.model.DynamicReportDataBean;

public class DynamicReportManager extends MessageBaseManager {
    public DynamicReportManager(Context context, String userId) {
        super(context, userId);
    }


    @Override
    protected NotifyMessageBaseDao getNotifyMessageDao(Context context, String userId) {
        return new DynamicReportDao(context,userId, DynamicReportDataBean.class);
    }

    @Override
    protected int getMessageType() {
        // Returns -1 rather than a named session constant, as ServiceNotifyManager also does.
        return -1;
    }

    @Override
    protected String getSPName() {
        return "dyreport_notify";
    }
}
