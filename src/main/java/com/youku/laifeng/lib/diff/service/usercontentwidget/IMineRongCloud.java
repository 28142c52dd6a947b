/*
 * Declares a relation update taking an id and a type string, and a teardown call.
 */
package com.youku.laifeng.lib.diff.service.usercontentwidget;

public interface IMineRongCloud {
    void updateRelationIMExtra(String id, String type);
    void destoryRongCloud();
}
