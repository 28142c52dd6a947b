package com.youku.laifeng.messagesupport.dao;

import android.content.Context;

import com.youku.laifeng.messagesupport.model.NotifyDataBean;

/**
 * Binds the inherited notification storage to the fans_notify table; all behaviour comes from
 * NotifyMessageBaseDao.
 */
public class FansNotifyDao extends NotifyMessageBaseDao {

    public FansNotifyDao(Context context, String uid, Class<? extends NotifyDataBean> beanClass) {
        super(context, uid, beanClass);
    }

    @Override
    protected String getTableName() {
        return "fans_notify";
    }
}
