/*
 * Points the inherited notification DAO at the service_notify table; the context, user id and row
 * class go straight to the base.
 */
package com.youku.laifeng.messagesupport.dao;

import android.content.Context;

import com.youku.laifeng.messagesupport.model.NotifyDataBean;

public class ServiceNotifyDao extends NotifyMessageBaseDao {

    public ServiceNotifyDao(Context context, String uid, Class<? extends NotifyDataBean> beanClass) {
        super(context, uid, beanClass);
    }

    @Override
    protected String getTableName() {
        return "service_notify";
    }
}
