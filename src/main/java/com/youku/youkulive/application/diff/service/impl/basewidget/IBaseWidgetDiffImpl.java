/*
 * Receives API parser error reports and takes no action on them.
 */
package com.youku.youkulive.application.diff.service.impl.basewidget;

import com.youku.laifeng.baselib.service.diff.IBaseWidgetDiff;

public class IBaseWidgetDiffImpl implements IBaseWidgetDiff {
    @Override
    public void statisticsApiParserError() {
    }
}
