/*
 * Sends a single LFStatistics event when logout is clicked on the setup screen; nothing else
 * happens here.
 */
package com.youku.youkulive.application.diff.service.impl.usercontentwidget;

import com.youku.laifeng.lib.diff.service.usercontentwidget.IUserSetupActivity;
import com.youku.youkulive.application.manager.LFStatistics;

public class IUserSetupActivityImpl implements IUserSetupActivity {
    @Override
    public void clickLogout() {
        LFStatistics.onEvent("home_tab_me_set_logout_click");
    }
}
