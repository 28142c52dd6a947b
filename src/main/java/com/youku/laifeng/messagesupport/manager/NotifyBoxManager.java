package com.youku.laifeng.messagesupport.manager;

import android.content.Context;
import android.text.TextUtils;

import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.messagesupport.helper.MessageDataBaseHelper;
import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Starts the notification managers (fans, service, self-discipline report) for the signed-in user
 * and the private-chat client; a sign-in, refresh or sign-out re-checks the user, and a different
 * user or sign-in restarts them (each user on its own database). For the same user, each check
 * (a screen asking for the box) has the managers pull the notifications that came since.
 */
public class NotifyBoxManager {

    private static NotifyBoxManager sInstance;
    private static String sCurrentChatTargetId = "";

    private final Context mContext;
    private final List<MessageBaseManager> mManagers = new ArrayList<>();
    private String mUid;
    /** the sign-in the managers and the IM client run with */
    private String mToken;

    private NotifyBoxManager(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
    }

    public static synchronized NotifyBoxManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotifyBoxManager(context.getApplicationContext());
        }
        sInstance.checkUser();
        return sInstance;
    }

    /** The chat on screen ("" when none): its messages don't count as unread. */
    public static synchronized void setCurrentChatTargetId(String targetId) {
        sCurrentChatTargetId = targetId == null ? "" : targetId;
    }

    public static synchronized String getCurrentChatTargetId() {
        return sCurrentChatTargetId;
    }

    public void onEventMainThread(LoginEvent.Login_Change_Event event) {
        checkUser();
    }

    public void onEventMainThread(LoginEvent.Login_Refresh_Event event) {
        checkUser();
    }

    public void onEventMainThread(LoginEvent.Logout_Change_Event event) {
        checkUser();
    }

    private synchronized void checkUser() {
        BeanUserInfo info = UserInfo.getInstance().getUserInfo();
        String uid = info == null ? null : info.getId();
        String token = LFHttpClient.getInstance().getSToken();
        if (TextUtils.equals(uid, mUid) && TextUtils.equals(token, mToken)) {
            // the same user: a screen that asks for the box gets what came since
            for (MessageBaseManager m : mManagers) {
                m.onNewMessage();
            }
            return;
        }
        for (MessageBaseManager m : mManagers) {
            m.close();
        }
        mManagers.clear();
        MessageDataBaseHelper.release();
        mUid = uid;
        mToken = token;
        if (TextUtils.isEmpty(uid) || "0".equals(uid)) {
            RongCloudProxy.getProxy().destroyRongCloud();
            return;
        }
        mManagers.add(new FansNotifyManager(mContext, uid));
        mManagers.add(new ServiceNotifyManager(mContext, uid));
        mManagers.add(new DynamicReportManager(mContext, uid));
        RongCloudProxy.getProxy().init(mContext);
    }
}
