/*
 * User page hooks: resume, pause, destroy, a forwarded activity result with request code, result
 * code and Intent, two Context-taking event calls, and a relation update with a target user id and
 * an int follow flag.
 */
package com.youku.laifeng.lib.diff.service.someonepagewidget;

import android.content.Context;
import android.content.Intent;

public interface IUserPageActivity {
    void onResume(Context context);
    void onPause(Context context);
    void onDestroy();
    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);
    void onEvent_ME_PAGE_ATTENTION(Context context);
    void rongCloudAPI_updateRelationIMExtra(String mTargetUserId, int isFollow);
    void onEvent_USER_PAGE_SWITCH_MULTI_PIC(Context context);
}
