/*
 * Gives the viewer-side broadcast info view a follow-event callback with an empty body, so calling
 * it has no effect.
 */
package com.youku.youkulive.application.diff.service.impl.liveroomcommonwidget;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.ISopCastInfoForViewerView;

public class ISopCastInfoForViewerViewImpl implements ISopCastInfoForViewerView {
    @Override
    public void OnEvent_ALLLIVE_FOLLOW(Context context) {
    }
}
