package com.youku.laifeng.lib.diff.service.common;

import android.app.Activity;
import com.youku.laifeng.lib.diff.bean.LFShare;

/**
 * Share entry points taking an activity, an int type and an LFShare; shareCallBack also takes an
 * IShareCallBack.
 */
public interface IShare {
    void share(Activity context, int type, LFShare lfShare);
    void shareCallBack(Activity context, int type, LFShare data, IShareCallBack shareCallBack);
}
