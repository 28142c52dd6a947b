/*
 * A protocol jump by user id and a dismiss call, both given a Context.
 */
package com.youku.laifeng.lib.diff.service.usercard;

import android.content.Context;

public interface IRankListUserCardDialog {
    void jumpActivityByProtocol(Context context, String uId);
    void dismissRankListFragment(Context context);
}
