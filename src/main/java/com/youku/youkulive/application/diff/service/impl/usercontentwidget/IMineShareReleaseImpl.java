/*
 * Releases the share utility and clears the update agent's listener; both calls act on app-wide
 * static state.
 */
package com.youku.youkulive.application.diff.service.impl.usercontentwidget;

import com.umeng.update.UmengUpdateAgent;
import com.youku.laifeng.lib.diff.service.usercontentwidget.IMineShareRelease;
import com.youku.youkulive.application.components.utils.UMShareUtils;

public class IMineShareReleaseImpl implements IMineShareRelease {
    @Override
    public void umShareRelease() {
        UMShareUtils.release();
    }

    @Override
    public void umengUpdateAgentSetlistener() {
        // Passing null replaces any update listener that was set before.
        UmengUpdateAgent.setUpdateListener(null);
    }
}
