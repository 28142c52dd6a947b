/*
 * Passes relation updates and teardown requests from the user content module to the shared
 * RongCloud proxy.
 */
package com.youku.youkulive.application.diff.service.impl.usercontentwidget;

import com.youku.laifeng.lib.diff.service.usercontentwidget.IMineRongCloud;
import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;

public class IMineRongCloudImpl implements IMineRongCloud {
    @Override
    public void updateRelationIMExtra(String id, String type) {
        // Maps the type string to a relation code: MESSAGE_TYPE_ATTENTION gives 2, and
        // MESSAGE_TYPE_STRANGE or any unknown string gives 0. A null type throws
        // NullPointerException.
        int typeId = 0;
        if (type.equals("MESSAGE_TYPE_STRANGE")) {
            typeId = 0;
        } else if (type.equals("MESSAGE_TYPE_ATTENTION")) {
            typeId = 2;
        }
        RongCloudProxy.getProxy().updateRelationIMExtra(id, typeId);
    }

    @Override
    public void destoryRongCloud() {
        RongCloudProxy.getProxy().destroyRongCloud();
    }
}
