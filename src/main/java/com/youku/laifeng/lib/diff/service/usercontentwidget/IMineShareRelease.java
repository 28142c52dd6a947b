/*
 * Declares two no-argument calls: a share release and an update listener setup.
 */
package com.youku.laifeng.lib.diff.service.usercontentwidget;

public interface IMineShareRelease {
    void umShareRelease();
    void umengUpdateAgentSetlistener();
}
