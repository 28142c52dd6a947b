/*
 * Declares one no-argument hook, clickLogout, returning nothing.
 */
package com.youku.laifeng.lib.diff.service.usercontentwidget;

public interface IUserSetupActivity {
    void clickLogout();
}
