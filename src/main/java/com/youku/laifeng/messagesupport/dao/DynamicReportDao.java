/*
 * Binds the inherited notification storage to the dyreport_notify table; all behaviour comes from
 * NotifyMessageBaseDao.
 */
package com.youku.laifeng.messagesupport.dao;

import android.content.Context;

import com.youku.laifeng.messagesupport.model.NotifyDataBean;

public class DynamicReportDao extends NotifyMessageBaseDao {

    public DynamicReportDao(Context context, String uid, Class<? extends NotifyDataBean> beanClass) {
        super(context, uid, beanClass);
    }

    @Override
    protected String getTableName() {
        return "dyreport_notify";
    }
}
